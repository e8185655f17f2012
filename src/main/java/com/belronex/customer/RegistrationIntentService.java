package com.belronex.customer;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.utility.Constants;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets the push token, keeps it in Constants.GCM_ID and in the preferences under app_gcm_key, then
 * announces notification_gcm_token_update on GlobalBus and as a local broadcast.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token;
        try {
            token = GoogleCloudMessaging.getInstance(this).register(Constants.GCM_SENDER_ID);
        } catch (IOException e) {
            Log.e(TAG, "Failed to get the push token", e);
            return;
        }
        if (token == null || token.equals("")) {
            return;
        }
        Constants.GCM_ID = token;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getString(R.string.app_gcm_key), token)
                .apply();

        String strEvent = getString(R.string.notification_gcm_token_update);
        // ActivityDashboard listens on GlobalBus; RegistrationCompleteFragment on a local broadcast.
        GlobalBus.getBus().post(new Events(strEvent, "", null));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(strEvent));
    }
}
