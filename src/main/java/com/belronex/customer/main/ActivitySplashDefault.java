/*
 * Splash screen that reads referral details from the launching deep link and then sends the user
 * on to either an intro flow or the dashboard, depending on whether CUSTOMER_ID is stored. It does
 * this only when Google Play services are available; otherwise nothing is routed, and a resolution
 * dialog may be shown. Routing is done by a Runnable that re-posts itself every 2.5 s and only
 * acts while isRunning is true. onPause cancels it and sets IS_RESUMED, so any later onResume
 * routes at once through onFragmentResumed.
 */
package com.belronex.customer.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.welcome.WelcomeIntroActivity_;
import com.belronex.customer.welcome.WelcomeMainActivity;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_splash_default)
public class ActivitySplashDefault extends FragmentActivity
{
    /**
     * Set by the first onPause and never reset, so every onResume after a pause routes directly.
     */
    private boolean IS_RESUMED = false;
    /**
     * True only between onResume and onPause; the Runnable starts an activity only while it is
     * set.
     */
    boolean isRunning;

    private Handler mHandler;
    private Runnable progressUpdater;

    public String strAPIKey;
    public String strUserName;
    public String strAmount;
    public String strImageUrl;

    @Override protected void onResume() {
        isRunning = true;
        if(IS_RESUMED)
            onFragmentResumed();
        super.onResume();
    }

    @Override protected void onPause() {
        // Removes the pending re-post so no navigation happens while paused.
        if(mHandler != null)
            mHandler.removeCallbacks(progressUpdater);
        isRunning = false;
        IS_RESUMED=true;
        super.onPause();
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onNewIntent(Intent intent) {
        // Only replaces the intent for later getIntent calls; init does not run again for it.
        this.setIntent(intent);
    }

    @AfterViews void init()
    {
        if (isGooglePlayServicesAvailable(this))
        {
            Branch branch = Branch.getInstance();
            branch.initSession(new Branch.BranchReferralInitListener()
            {
                @Override
                public void onInitFinished(JSONObject referringParams, BranchError error)
                {
                    try
                    {
                        // The error check comes first so referringParams is not read when the
                        // session failed; getBoolean throws JSONException if the key is absent,
                        // which the catch below absorbs, so nothing is saved.
                        if (error == null && referringParams.getBoolean("+clicked_branch_link"))
                        {
                            // getString throws if any of the four keys is missing, and since
                            // saving comes after all four reads, a partial set is never stored.
                            strUserName           = referringParams.getString("firstName");
                            strAmount             = referringParams.getString("reward");
                            strImageUrl           = referringParams.getString("photoUrl");
                            strAPIKey             = referringParams.getString("senderApiKey");

                            saveReferPreferences(true, strAPIKey, strUserName, strAmount, strImageUrl);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, this.getIntent().getData(), this);

            /* Runnable to do Periodic Task */
            mHandler = new Handler();
            progressUpdater = new Runnable()
            {
                public void run() {
                    // On the direct first call isRunning is likely still false, because init runs
                    // during view setup before onResume, so that call only reschedules; the run
                    // about 2.5 s later then navigates.
                    if (isRunning)
                    {
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivitySplashDefault.this);
                        // The empty default means an absent key and a stored empty string both
                        // count as having no customer.
                        if (settings.getString("CUSTOMER_ID", "").equals(""))
                        {
                            Intent i = new Intent(ActivitySplashDefault.this, WelcomeIntroActivity_.class);
                            startActivity(i);
                            finish();
                        }
                        else
                        {
                            Intent i = new Intent(ActivitySplashDefault.this, ActivityDashboard_.class);
                            startActivity(i);
                            finish();
                        }
                    }
                    // The re-post happens even after finish; the removeCallbacks in onPause ends
                    // the chain.
                    mHandler.postDelayed(this, 2500);
                }
            };
            progressUpdater.run();
        }
    }

    /**
     * Returns true only for SUCCESS; for a user-resolvable status it first shows the platform's
     * error dialog with request code 2404, and it returns false either way.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity)
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if(status != ConnectionResult.SUCCESS)
        {
            if(googleApiAvailability.isUserResolvableError(status))
            {
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Called only from onResume after a pause; unlike the Runnable, the no-customer case opens
     * WelcomeMainActivity instead of WelcomeIntroActivity_.
     */
    private void onFragmentResumed()
    {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        if (settings.getString("CUSTOMER_ID", "").equals(""))
        {
            Intent i = new Intent(ActivitySplashDefault.this, WelcomeMainActivity.class);
            startActivity(i);
            finish();
        }
        else
        {
            Intent i = new Intent(ActivitySplashDefault.this, ActivityDashboard_.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Writes all five keys in one edit; apply updates the in-memory preferences at once and saves
     * them to disk in the background.
     */
    private void saveReferPreferences(boolean isReferrad, String strAPIKey, String firstName, String strReward, String strPhotoURL)
    {
        SharedPreferences settings  = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor  = settings.edit();

        editor.putBoolean("IS_REFERRAD", isReferrad);
        editor.putString("REFERER_API_KEY", strAPIKey);
        editor.putString("REFERER_NAME_KEY", firstName);
        editor.putString("REFERER_REWARD_KEY", strReward);
        editor.putString("REFERER_PHOTO_KEY", strPhotoURL);

        editor.apply();
    }

}
