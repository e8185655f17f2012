/*
 * Runs a four-page animated walkthrough built on a SparkleMotion pager, then sends the user to
 * registration. onCreate makes the window full screen and binds the indicator dots and the skip
 * and close buttons. It then builds decor views that slide, rotate and parallax as pages scroll,
 * and attaches an adapter that inflates one layout per page. The decor builders share state
 * through fields: the page 3 builder reads the arm view and key decor set by the page 2 builder,
 * so they must run in that order. A page listener blends the background colour and updates the
 * dots. The get-started button on the final decor uses the same SMS permission flow as the intro
 * screen.
 */
package com.belronex.customer.welcome;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ifttt.sparklemotion.Decor;
import com.ifttt.sparklemotion.Page;
import com.ifttt.sparklemotion.SparkleMotion;
import com.ifttt.sparklemotion.SparkleViewPagerLayout;
import com.ifttt.sparklemotion.animations.ParallaxAnimation;
import com.ifttt.sparklemotion.animations.RotationAnimation;
import com.ifttt.sparklemotion.animations.TranslationAnimation;
import com.belronex.customer.R;
import com.belronex.customer.RegistrationIntentService;
import com.belronex.customer.registration.ActivityRegistration_;

public class WelcomeMainActivity extends AppCompatActivity {
    private Resources resources;

    /**
     * The four dots mark the current page as white and the rest as grey; skip jumps to the last
     * page and close returns to the intro screen.
     */
    ImageView imgDot1, imgDot2, imgDot3, imgDot4;
    TextView txtSkip, txtClose;

    /**
     * Used in onPageScrolled to blend between neighbouring entries of colors as a page is dragged.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * One colour per page, by page index; the length, 4, matches the adapter's page count, so the
     * last colour also serves as the fill once the last page is reached.
     */
    private Integer[] colors = {
            Color.rgb(250, 188, 71),
            Color.rgb(115, 178, 229),
            Color.rgb(85, 172, 155),
            Color.rgb(247, 151, 41)
    };

    SparkleViewPagerLayout sparkleViewPagerLayout;

    /**
     * Set by buildDecorForPage2 and read by buildDecorForPage3 to chain page 0 and page 1
     * animations onto the same views; they stay null until page 2 decor is built.
     */
    Decor armShorterDecor = null;
    ImageView armShoterView = null;
    Decor keyDecor = null;
    /**
     * The car decor, which spans pages 1 to 3 and is built in buildDecorForPage3.
     */
    Decor keyTestDecor = null;

    /**
     * Matched in onRequestPermissionsResult so results for other requests are ignored.
     */
    private final int REQUEST_CODE_ASK_SMS_PERMISSIONS = 131;
    /**
     * Never assigned in this class, so it stays false and the settings dialog depends only on the
     * stored preference flag.
     */
    private boolean SHOULD_EXPLAIN;

    /**
     * Onresume method
     */
    @Override
    protected void onResume() {
        super.onResume();
        resources = getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so fullScreen has to run first
        // or the request fails.
        fullScreen();
        setContentView(R.layout.activity_main);
        resources = getResources();

        imgDot1 = (ImageView) findViewById(R.id.imgDot1);
        imgDot2 = (ImageView) findViewById(R.id.imgDot2);
        imgDot3 = (ImageView) findViewById(R.id.imgDot3);
        imgDot4 = (ImageView) findViewById(R.id.imgDot4);
        txtSkip = (TextView) findViewById(R.id.txtSkip);
        txtClose = (TextView) findViewById(R.id.txtClose);


        sparkleViewPagerLayout = (SparkleViewPagerLayout) findViewById(R.id.view_pager_layout);
        SparkleMotion sparkleMotion = SparkleMotion.with(sparkleViewPagerLayout);
        // The listener is added before the adapter is set, so colour and dot updates are in place
        // from the first scroll.
        adapterChangeListener(sparkleViewPagerLayout.getViewPager());


        // The order matters: page 3 decor reads armShoterView and keyDecor, which only the page 2
        // builder creates.
        buildDecorForPage1(sparkleViewPagerLayout, sparkleMotion);
        buildDecorForPage2(sparkleViewPagerLayout, sparkleMotion);
        buildDecorForPage3(sparkleViewPagerLayout, sparkleMotion);
        buildDecorForPage4(sparkleViewPagerLayout, sparkleMotion);


        // A factor of -0.1 moves these layout views slightly against the swipe on every page,
        // which gives a parallax depth effect.
        sparkleMotion.animate(new ParallaxAnimation(Page.allPages(), -0.1f))
                .on(R.id.enjoy_ride);

        sparkleMotion.animate(new ParallaxAnimation(Page.allPages(), -0.1f))
                .on(R.id.hand_over);

        sparkleMotion.animate(new ParallaxAnimation(Page.allPages(), -0.1f))
                .on(R.id.book_a_trip);

        sparkleViewPagerLayout.getViewPager().setAdapter(new PageAdapter());


        // Starts the registration service each time the walkthrough is created.
        Intent ii = new Intent(this, RegistrationIntentService.class);
        startService(ii);

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 3 is the last of the adapter's four pages; selecting it also hides the
                // skip button through the page listener.
                sparkleViewPagerLayout.getViewPager().setCurrentItem(3);
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WelcomeIntroActivity_ is the AndroidAnnotations subclass that sets the intro
                // layout and binds its views.
                Intent i = new Intent(WelcomeMainActivity.this, WelcomeIntroActivity_.class);
                startActivity(i);
                finish();
            }
        });

        // onPageSelected is not called for the initial page, so the first dot is set here by hand.
        setPagerSelector(0);
    }


    private void buildDecorForPage1(SparkleViewPagerLayout sparkleViewPagerLayout, SparkleMotion sparkleMotion) {

    }

    /**
     * Despite its name, this builds decor for pager page 0: a key, a driver arm and a shorter arm,
     * each starting off screen by an offset that is also passed as its animation start value.
     */
    private void buildDecorForPage2(SparkleViewPagerLayout sparkleViewPagerLayout, SparkleMotion sparkleMotion) {
        Page page = Page.singlePage(0);
        int keyRightMargin = getResources().getDimensionPixelOffset(R.dimen.key_right_margin);
        int keyLeftMargin = getResources().getDimensionPixelOffset(R.dimen.key_left_margin);
        getResources().getDimensionPixelOffset(R.dimen.key_top_margin);

        Drawable key = ContextCompat.getDrawable(this, R.drawable.key);
        FrameLayout.LayoutParams lpKey = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpKey.gravity = Gravity.TOP;
        lpKey.rightMargin = keyRightMargin;
        lpKey.leftMargin = keyLeftMargin;

        ImageView keyView = new ImageView(sparkleViewPagerLayout.getContext());
        keyView.setLayoutParams(lpKey);
        keyView.setRotation(0);
        keyView.setScaleX(0.250f);
        keyView.setScaleY(0.250f);

        // Moves the key right by its own drawable width plus the right margin; for a 120 px wide
        // drawable and a 16 px margin, it starts 136 px off.
        keyView.setTranslationX(key.getIntrinsicWidth() + lpKey.rightMargin);

        keyView.setImageDrawable(key);
        keyDecor = new Decor.Builder(keyView)
                .setPage(page)
                .slideOut()
                .withLayer()
                .build();
        TranslationAnimation keytranslationAnimation =
                new TranslationAnimation(page, keyView.getTranslationX(), 0, 0, 0, true);
        sparkleMotion.animate(keytranslationAnimation)
                .on(keyDecor);


        int armDriverMargin = getResources().getDimensionPixelOffset(R.dimen.arm_driver_bottom_margin);
        Drawable cloud = ContextCompat.getDrawable(this, R.drawable.arm_driver);
        FrameLayout.LayoutParams lpArmDriver = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpArmDriver.bottomMargin = armDriverMargin;
        lpArmDriver.leftMargin = -armDriverMargin;
        lpArmDriver.gravity = Gravity.BOTTOM;

        ImageView armDriverView = new ImageView(sparkleViewPagerLayout.getContext());
        armDriverView.setLayoutParams(lpArmDriver);

        // rightMargin is never set on these params, so it is 0 and the offset is just four widths
        // to the left; a 100 px drawable starts at -400 px.
        armDriverView.setTranslationX(-cloud.getIntrinsicWidth() * 4 - lpArmDriver.rightMargin);

        armDriverView.setImageDrawable(cloud);

        Decor armDriverDecor = new Decor.Builder(armDriverView)
                .setPage(page)
                .slideOut()
                .withLayer()
                .build();

        TranslationAnimation translationAnimation =
                new TranslationAnimation(page, armDriverView.getTranslationX(), 0, 0, 0, true);

        sparkleMotion.animate(translationAnimation)
                .on(armDriverDecor);


        int armShorterLeftMargin = getResources().getDimensionPixelOffset(R.dimen.arm_shorter_left_margin);
        int armShorterTopMargin = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        Drawable armShorter = ContextCompat.getDrawable(this, R.drawable.arm_shorter);
        FrameLayout.LayoutParams lpArmShorter = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With TOP|RIGHT gravity, a positive X offset of one drawable width pushes the arm off the
        // right edge.
        lpArmShorter.gravity = Gravity.TOP | Gravity.RIGHT;
        lpArmShorter.leftMargin = armShorterLeftMargin;
        lpArmShorter.topMargin = armShorterTopMargin;

        // Kept in a field because buildDecorForPage3 reads its translation to size page 1
        // animations.
        armShoterView = new ImageView(sparkleViewPagerLayout.getContext());
        armShoterView.setLayoutParams(lpArmShorter);

        armShoterView.setTranslationX(armShorter.getIntrinsicWidth() + lpArmShorter.rightMargin);

        armShoterView.setImageDrawable(armShorter);

        armShorterDecor = new Decor.Builder(armShoterView)
                .setPage(page)
                .slideOut()
                .withLayer()
                .build();

        TranslationAnimation translationAnimation1 =
                new TranslationAnimation(page, armShoterView.getTranslationX(), 0, 0, 0, true);
        sparkleMotion.animate(translationAnimation1)
                .on(armShorterDecor);

    }

    /**
     * Builds page 1 decor: it reuses the page 0 arm and key decor, so buildDecorForPage2 must run
     * first, and adds a car decor that rises in over page 1 and leaves over page 2.
     */
    private void buildDecorForPage3(SparkleViewPagerLayout sparkleViewPagerLayout, SparkleMotion sparkleMotion) {
        // Index 1 of the returned array is taken as the window height in pixels.
        int[] size = ScreenConfig.getWindowSize(this);
        int vp_height = size[1];

        Page page = Page.singlePage(1);
        TranslationAnimation translationAnimation =
                new TranslationAnimation(page, 0, 0, 0, -armShoterView.getTranslationX(), true);

        sparkleMotion.animate(translationAnimation)
                .on(armShorterDecor);

        // Scales the key's sideways move to 0.68 of the arm's offset; an offset of 200 px gives
        // -136 px, together with a half-turn from rotationanim.
        TranslationAnimation keyTranslate = new TranslationAnimation(page, 0, 0, -armShoterView.getTranslationX() * 0.680f, armShoterView.getTranslationX(), true);

        RotationAnimation rotationanim = new RotationAnimation(page, 0, -180);

        sparkleMotion.animate(rotationanim, keyTranslate)
                .on(keyDecor);


        //Car
        Drawable keyTest = ContextCompat.getDrawable(this, R.drawable.anim_car);
        FrameLayout.LayoutParams lpTest = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpTest.gravity = Gravity.BOTTOM | Gravity.CENTER;
        lpTest.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.welcome_car_margin_bottom);
        ImageView keyView = new ImageView(sparkleViewPagerLayout.getContext());
        keyView.setLayoutParams(lpTest);
        keyView.setImageDrawable(keyTest);
        // Starting one window height down keeps the car out of sight until its animations move it.
        keyView.setTranslationY(vp_height);
        keyTestDecor = new Decor.Builder(keyView)
                .setPage(Page.pageRange(1, 3))
                .slideOut()
                .withLayer()
                .build();
        // The 1.1 factor takes the car a bit past the window height, so it fully clears the
        // screen; with a 1920 px window that is 2112 px.
        TranslationAnimation keyTesttranslationAnimation1 =
                new TranslationAnimation(Page.singlePage(1), 0, keyView.getTranslationY() * 1.1f, 0, 0, true);

        TranslationAnimation keyTesttranslationAnimation =
                new TranslationAnimation(Page.singlePage(2), 0, 0, 0, -keyView.getTranslationY() * 1.1f, true);

        sparkleMotion.animate(keyTesttranslationAnimation1, keyTesttranslationAnimation)
                .on(keyTestDecor);
    }

    /**
     * Builds the page 2 overlay from the page_started layout, which slides up by one window
     * height, and wires its get-started button.
     */
    private void buildDecorForPage4(SparkleViewPagerLayout sparkleViewPagerLayout, SparkleMotion sparkleMotion) {
        int[] size = ScreenConfig.getWindowSize(this);
        int vp_height = size[1];

        // Passing the parent with attachToRoot false lets the inflater build FrameLayout params,
        // so the layout's margins take effect without adding the view yet.
        View view = LayoutInflater.from(sparkleViewPagerLayout.getContext()).inflate(R.layout.page_started, sparkleViewPagerLayout, false); // So that Android handles the margins :)

        Decor standDecor = new Decor.Builder(view)
                .setPage(Page.singlePage(2))
                .withLayer()
                .build();

        TranslationAnimation keyTranslate = new TranslationAnimation(Page.singlePage(2), 0, vp_height, 0, 0, true);

        sparkleMotion.animate(keyTranslate)
                .on(standDecor);


        view.findViewById(R.id.rlGetStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android M the permission is granted at install, so registration opens at
                // once; the walkthrough is finished so Back does not return to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    validateSecurityPermissions();
                else
                {
                    startActivity(new Intent(WelcomeMainActivity.this, ActivityRegistration_.class));
                    finish();
                }
            }
        });

    }

    /**
     * Maps pager positions 0 to 3 to the page_2, page_3, page_4 and page_6 layouts; any other
     * position gives null, which the count of 4 keeps from being asked for.
     */
    private class PageAdapter extends ViewPagerAdapter {

        @Override
        protected View getView(int position, ViewGroup container) {
            View view = null;

            switch (position) {
                case 0: {
                    view = buildSecondPage(container);
                    break;
                }
                case 1: {
                    view = buildThirdPage(container);
                    break;
                }
                case 2: {
                    view = buildFourthPage(container);
                    break;
                }
                case 3: {
                    view = buildFifthPage(container);
                    break;
                }
            }

            return view;
        }

        private View buildFirstPage(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.page_1, container, false);
        }

        private View buildSecondPage(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.page_2, container, false);
        }

        private View buildThirdPage(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.page_3, container, false);
        }

        private View buildFourthPage(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.page_4, container, false);
        }

        private View buildFifthPage(ViewGroup container) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.page_6, container, false);
        }


        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Adds a page change listener that blends the background colour between pages
     * and updates the page indicator and skip button
     *
     * @param viewPager (ViewPager) the pager to listen on
     */
    private void adapterChangeListener(final ViewPager viewPager) {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends only while a next page and a next colour both exist; at position 1 with
                // offset 0.5, the background is halfway between colors[1] and colors[2], and at
                // position 3 it is the last colour.
                if (position < viewPager.getAdapter().getCount() - 1
                        && position < colors.length - 1) {
                    viewPager.setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset,
                            colors[position], colors[position + 1]));
                } else {
                    viewPager.setBackgroundColor(colors[colors.length - 1]);
                }
            }

            @Override
            public void onPageSelected(int position) {
                setPagerSelector(position);
                // The skip button jumps to page 3, so it is hidden there and shown on every other
                // page.
                if (position == 3) {
                    txtSkip.setVisibility(View.GONE);
                } else {
                    txtSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Method to setup full screen view
     */
    private void fullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The action bar feature is requested so a support action bar can exist, then hidden if
        // one was created, which leaves the window with no bar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void validateSecurityPermissions() {
        // If RECEIVE_SMS is already granted, registration opens directly; otherwise the answer
        // comes back in onRequestPermissionsResult.
        int hasReceiveMMSPermission = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
        if (hasReceiveMMSPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_CODE_ASK_SMS_PERMISSIONS);
        } else {
            startActivity(new Intent(this, ActivityRegistration_.class));
            finish();
        }
    }

    /**
     * Cancel has no listener, so it only dismisses; the positive button runs the given listener,
     * which opens the app settings page.
     */
    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.permission_sms))
                .setPositiveButton(resources.getString(R.string.app_title_settings), okListener)
                .setNegativeButton(resources.getString(R.string.app_title_cancel), null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, which arrives when the request is interrupted, is ignored and
        // nothing is saved.
        if (grantResults != null && grantResults.length > 0 &&
                requestCode == REQUEST_CODE_ASK_SMS_PERMISSIONS) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // granted
                startActivity(new Intent(this, ActivityRegistration_.class));
                finish();
            } else if (!SHOULD_EXPLAIN && PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getResources().getString(R.string.permission_pref_sms), false)) {

                showMessageOKCancel(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Open the specific App Info page:
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI points the settings screen at this app's own details
                        // page.
                        Uri uri = Uri.fromParts("package", WelcomeMainActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            }

            // Saved after both grant and denial, so any answered request marks the permission as
            // already asked for.
            saveSMSPermissionPreferences(true);
        }
    }

    private void saveSMSPermissionPreferences(boolean IS_PERM) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(resources.getString(R.string.permission_pref_sms), IS_PERM);
        // apply() writes in the background; the in-memory value is visible at once for the next
        // permission result.
        editor.apply();
    }

    /**
     * Set ImageView according to viewpager selection
     */
    private void setPagerSelector(int position) {

        // Positions 0 to 2 each light their own dot; every other value, including 3, lights the
        // fourth dot.
        if (position == 0) {
            imgDot1.setBackgroundResource(R.drawable.white);
            imgDot2.setBackgroundResource(R.drawable.grey);
            imgDot3.setBackgroundResource(R.drawable.grey);
            imgDot4.setBackgroundResource(R.drawable.grey);
        } else if (position == 1) {
            imgDot1.setBackgroundResource(R.drawable.grey);
            imgDot2.setBackgroundResource(R.drawable.white);
            imgDot3.setBackgroundResource(R.drawable.grey);
            imgDot4.setBackgroundResource(R.drawable.grey);
        } else if (position == 2) {
            imgDot1.setBackgroundResource(R.drawable.grey);
            imgDot2.setBackgroundResource(R.drawable.grey);
            imgDot3.setBackgroundResource(R.drawable.white);
            imgDot4.setBackgroundResource(R.drawable.grey);
        } else {
            imgDot1.setBackgroundResource(R.drawable.grey);
            imgDot2.setBackgroundResource(R.drawable.grey);
            imgDot3.setBackgroundResource(R.drawable.grey);
            imgDot4.setBackgroundResource(R.drawable.white);
        }
    }
}
