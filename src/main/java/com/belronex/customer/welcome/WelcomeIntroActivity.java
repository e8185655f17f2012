/*
 * Shows the welcome screen and decides its content from stored referral data. Each time it resumes
 * it reads a referrer name from the default shared preferences and shows either the referral views
 * or the general info text. Its buttons open an external rideshare link, the walkthrough pager, or
 * the registration screen. On Android M and later, registration first needs the RECEIVE_SMS
 * permission. After a request is answered, a stored flag records that the permission was asked
 * for, so the next denial offers a dialog that links to the app's system settings page.
 */
package com.belronex.customer.welcome;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.RegistrationIntentService;
import com.belronex.customer.registration.ActivityRegistration_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates a subclass, WelcomeIntroActivity_, that sets this layout and binds
 * the annotated fields and click methods, so other screens must launch that subclass and not this
 * class.
 */
@EActivity(R.layout.page_5)
public class WelcomeIntroActivity extends FragmentActivity {
    /**
     * Bound by AndroidAnnotations to the view whose id matches the field name, after the layout is
     * set and before onResume runs.
     */
    @ViewById
    ImageView imgWalletBranch;
    /**
     * The branch views and the general info view are shown as opposite sets in onResume; exactly
     * one set is visible at a time.
     */
    @ViewById
    TextView txtUserNameBranch, txtInfoBranch, txtInfoGeneral;
    private Resources resources;
    /**
     * The referral values are read from preferences in onResume and only while a referrer name is
     * stored; they keep their earlier values otherwise.
     */
    public String strUserName, strAmount, strImageUrl, regid, strAPIKey;
    /**
     * Sent with the SMS permission request and checked again in onRequestPermissionsResult so that
     * results for other requests are ignored.
     */
    private final int REQUEST_CODE_ASK_SMS_PERMISSIONS = 131;
    /**
     * Never assigned in this class, so it keeps its default false and the settings dialog check
     * depends only on the stored preference flag.
     */
    private boolean SHOULD_EXPLAIN;

    /**
     * True only while a non-empty referrer name is stored in the default shared preferences.
     */
    public boolean IS_BRANCH_LAUNCH = false;

    /**
     * Onresume method to check whether the application is launched through branch strings
     */
    @Override
    protected void onResume() {
        resources = getResources();
        // A missing key and a stored empty string both read as "", so either case counts as a
        // normal launch; a stored name such as "Sam" makes this a branch launch.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.info_bundle_referrer_name), "").equals(""))
        {
            IS_BRANCH_LAUNCH = true;
            strUserName = PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.info_bundle_referrer_name), "");
            strAmount = PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.info_bundle_referrer_reward), "");
            strImageUrl = PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.info_bundle_referrer_photo), "");
            strAPIKey = PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(R.string.info_bundle_referrer_api), "");
        }
        else
        {
            IS_BRANCH_LAUNCH = false;
        }
        // Runs on every resume, so the views follow the preferences if the referral data changes
        // while the screen sits in the background.
        if (IS_BRANCH_LAUNCH) {
            txtUserNameBranch.setVisibility(View.VISIBLE);
            imgWalletBranch.setVisibility(View.VISIBLE);
            txtInfoBranch.setVisibility(View.VISIBLE);
            txtInfoGeneral.setVisibility(View.GONE);
        } else {
            txtUserNameBranch.setVisibility(View.GONE);
            imgWalletBranch.setVisibility(View.GONE);
            txtInfoBranch.setVisibility(View.GONE);
            txtInfoGeneral.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Starts the registration service each time the activity is created, whatever path was
        // used to launch it.
        Intent ii = new Intent(this, RegistrationIntentService.class);
        startService(ii);
    }

    /**
     * Redirect the user to rideshare app
     */
    @Click
    void rlRideShare() {
        // The target address comes from a string resource, and ACTION_VIEW leaves the choice of
        // app to handle it to the system.
        Uri uri = Uri.parse(resources.getString(R.string.new_rideshare_app_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Get started button click handler
     */
    @Click
    void rlGetStarted() {
        // Below Android M, permissions are granted at install, so registration can open at once
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            validateSecurityPermissions();
        else
        {
            startActivity(new Intent(this, ActivityRegistration_.class));
            // Finishing removes the welcome screen, so pressing Back in registration does not
            // return here.
            finish();
        }

    }

    /**
     * Open the first walk through page
     */
    @Click
    void rlBelronexWhat() {
        // Opens the pager walkthrough and closes this screen; the walkthrough's close button
        // launches the generated intro subclass again.
        Intent i = new Intent(this, WelcomeMainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Validate SMS Permission for Marshmallow and above
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void validateSecurityPermissions() {
        int hasReceiveMMSPermission = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
        if (hasReceiveMMSPermission != PackageManager.PERMISSION_GRANTED) {
            // The user's answer comes back asynchronously in onRequestPermissionsResult;
            // registration only opens from there once it is granted.
            requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_CODE_ASK_SMS_PERMISSIONS);
        } else {
            startActivity(new Intent(this, ActivityRegistration_.class));
            finish();
        }
    }

    /**
     * Method to open modal dialog to change permission level
     */
    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.permission_sms))
                .setPositiveButton(resources.getString(R.string.app_title_settings), okListener)
                .setNegativeButton(resources.getString(R.string.app_title_cancel), null)
                .create()
                .show();
    }

    /**
     * Handles the permission changed action
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which arrives when the request is interrupted, is ignored
        // and the preference is not saved.
        if (requestCode == REQUEST_CODE_ASK_SMS_PERMISSIONS && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, ActivityRegistration_.class));
                finish();
            } else if (!SHOULD_EXPLAIN && PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getResources().getString(R.string.permission_pref_sms), false)) {
                showMessageOKCancel(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Open the specific App Info page:
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package" URI selects this app's own details page in system
                        // settings, where the user can grant the permission by hand.
                        Uri uri = Uri.fromParts("package", WelcomeIntroActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
            }
            // Runs after a grant as well as after a denial, so any answered request marks the
            // permission as already asked for.
            saveSMSPermissionPreferences(true);
        }
    }

    /**
     * Stores whether the SMS permission has already been requested
     */
    private void saveSMSPermissionPreferences(boolean IS_PERM) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(resources.getString(R.string.permission_pref_sms), IS_PERM);
        // apply() writes the flag in the background, while the in-memory value can be read at
        // once, which is enough for the next permission result.
        editor.apply();
    }
}
