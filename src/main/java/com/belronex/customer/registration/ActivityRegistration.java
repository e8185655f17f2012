package com.belronex.customer.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appsee.Appsee;
import com.belronex.customer.R;
import com.belronex.customer.welcome.WelcomeIntroActivity_;

import io.fabric.sdk.android.Fabric;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Registration Activity
 */

@EActivity(R.layout.activity_registration)
public class ActivityRegistration extends AppCompatActivity {

    @ViewById
    RelativeLayout rlLoading;

    @ViewById
    ImageView imgLoading;

    /**
     * Phone number from the first step, with country code. It is kept here so later fragments in
     * this activity can read it.
     */
    private String strPhone;

    public String getStrPhone() {
        return strPhone;
    }

    public void setStrPhone(String strPhone) {
        this.strPhone = strPhone;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Runs once the annotated views are bound, so rlLoading and imgLoading are non-null from here
     * on.
     */
    @AfterViews
    void afterViews() {

        Fabric.with(this);
        Appsee.start(getString(R.string.com_appsee_apikey));

        // The spinner keeps rotating even while hidden, because showLoading only toggles the
        // overlay's visibility.
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgLoading.startAnimation(rotation);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The first screen is the phone step, put on the back stack without animation.
        injectNewFragment(new PhoneRegistrationFragment_(), getResources().getString(R.string.fragment_tag_phoneregistration), true, false);

    }


    /**
     * While the overlay is visible, onBackPressed does nothing, so showing it also blocks back
     * navigation during a request.
     */
    public void showLoading(boolean IS_SHOW) {
        if (IS_SHOW) {
            rlLoading.setVisibility(View.VISIBLE);
        } else {
            rlLoading.setVisibility(View.GONE);
        }
    }


    /**
     * Replace the current fragment in the container with a new fragment.
     *
     * @param nextFragment    fragment to inject
     * @param tag             name of fragment
     * @param isAddedToBackStack   flag to add Fragment to BackStack or not
     * @param isAnimated      flag to set the animation or not
     * @param bundle          arguments for the fragment, may be null
     */
    public void injectNewFragment(Fragment nextFragment, String tag, boolean isAddedToBackStack, boolean isAnimated, Bundle bundle) {
        //Start a fragment transaction
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Arguments are set only when a bundle is given, so a null bundle leaves any existing
        // arguments on the fragment untouched.
        if (bundle != null) {
            nextFragment.setArguments(bundle);
        }
        //Based on condition add animations
        if (isAnimated) {
            // Push-left pair for the forward move, push-right pair for when this entry is popped.
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        }
        //Replace old fragment with new fragment and add replaced fragment to BackStack based on the condition
        transaction = transaction.replace(R.id.fragment_container, nextFragment, tag);
        // The back stack entry is named with the same tag as the fragment. The commit allows state
        // loss, so it can run after onSaveInstanceState but may be dropped on restore.
        if (isAddedToBackStack) {
            transaction.addToBackStack(tag);
        }
        //Commit injected fragment
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replace the current fragment in the container with a new fragment.
     *
     * @param nextFragment    fragment to inject
     * @param tag             name of fragment
     * @param isAddedToBackStack   flag to add Fragment to BackStack or not
     * @param isAnimated      flag to set the animation or not
     */
    public void injectNewFragment(Fragment nextFragment, String tag, boolean isAddedToBackStack, boolean isAnimated) {
        //Start a fragment transaction
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //Based on condition add animations
        if (isAnimated) {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        }
        //Replace old fragment with new fragment and add replaced fragment to BackStack based on the condition
        transaction = transaction.replace(R.id.fragment_container, nextFragment, tag);
        if (isAddedToBackStack) {
            transaction.addToBackStack(tag);
        }
        //Commit injected fragment
        transaction.commitAllowingStateLoss();
    }


    public void customBackPressed() {
        onBackPressed();
    }

    /**
     * Back is ignored while loading and on the completion screen. On the phone screen it goes to
     * the welcome intro. Elsewhere it pops the fragment's child back stack first, then the
     * activity's top entry.
     */
    @Override
    public void onBackPressed() {
     if(rlLoading.getVisibility() == View.GONE) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getFragments().size() > 0) {
                int size = fm.getFragments().size();
                int entry = getSupportFragmentManager().getBackStackEntryCount();
                // The last fragment in the manager's list is taken as the current screen.
                Fragment frag = fm.getFragments().get(fm.getFragments().size() - 1);
                String tag = frag.getTag();
                // Empty branch: back is swallowed on the completion screen.
                if (tag.equals(getResources().getString(R.string.fragment_tag_completeregistration))) {
                } else {
                    if (frag.isVisible()) {
                        if (!frag.getTag().equals(getResources().getString(R.string.fragment_tag_phoneregistration))) {
                            FragmentManager childFm = frag.getChildFragmentManager();
                            if (childFm.getBackStackEntryCount() > 0) {
                                childFm.popBackStack();
                                return;
                            } else {
                                // Pops the top entry by id, inclusive, so that entry itself is
                                // removed. This requires at least one activity back stack entry.
                                getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(entry - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                return;
                            }
                        } else {
                            // Back from the phone step leaves registration, and finish removes
                            // this activity from the task.
                            startActivity(new Intent(this, WelcomeIntroActivity_.class));
                            finish();
                        }
                    }
                    // Also reached after the welcome-intro branch and when the top fragment is not
                    // visible.
                    super.onBackPressed();
                }
            }
        }

    }
}
