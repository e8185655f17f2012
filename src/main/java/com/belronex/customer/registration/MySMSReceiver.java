package com.belronex.customer.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import com.belronex.customer.R;

/**
 * Broadcast receiver that scans incoming SMS for a message containing the Belronex code
 * and extracts its digits
 */

public class MySMSReceiver extends BroadcastReceiver {
    /**
     * Marker text an SMS body must contain to be treated as a code message. The match is
     * case-sensitive.
     */
    String KEY_CODE = "Belronex code";
    /**
     * Extra key holding the raw PDU array of the received SMS.
     */
    String INTENT_KEY_CODE = "pdus";


    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage shortMessage = null;
        Object[] pdus = (Object[]) intent.getExtras().get(INTENT_KEY_CODE);
        // Only the first PDU is parsed, so for a multi-part SMS only the first part's text is
        // checked.
        shortMessage = SmsMessage.createFromPdu((byte[]) pdus[0]);
        if (shortMessage != null && shortMessage.getDisplayMessageBody() != null && shortMessage.getDisplayMessageBody().contains(KEY_CODE)) {
            // Strips every non-digit: "Your Belronex code is 4821." becomes "4821". Any other digits
            // in the body are joined in too.
            saveCouponPreferences(context, shortMessage.getDisplayMessageBody().replaceAll("\\D+", ""));
        }
    }

    /**
     * Save coupon value in application preferences and broadcast the update
     *
     * @param context   Context
     * @param strCode   String
     */
    private void saveCouponPreferences(Context context, String strCode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getString(R.string.info_bundle_couponcode), strCode);
        editor.apply();

        Intent intent = new Intent(context.getString(R.string.coupon_code_update));
        intent.putExtra(context.getString(R.string.info_bundle_coupon_value), strCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
