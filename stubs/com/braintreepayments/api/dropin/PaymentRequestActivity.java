// Stand-in for the Braintree Drop-in UI's payment screen: there is no billing here, so it answers
// RESULT_CANCELED (unpaid) at once. Only test code sets paidNonce; then it answers RESULT_OK with a
// card nonce (braintree 2.22.0's CardNonce) carrying that value under EXTRA_PAYMENT_METHOD_NONCE.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braintreepayments.api.models.CardNonce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequestActivity extends Activity {
    public static final String EXTRA_PAYMENT_METHOD_NONCE = "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE";

    /** Null (unpaid) unless test code sets it. */
    public static String paidNonce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paidNonce == null)
            setResult(RESULT_CANCELED);
        else
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_METHOD_NONCE, cardNonce(paidNonce)));
        finish();
    }

    private static CardNonce cardNonce(String nonce) {
        try {
            JSONObject details = new JSONObject().put("cardType", "Visa").put("lastTwo", "11").put("lastFour", "1111");
            JSONObject card = new JSONObject().put("nonce", nonce).put("description", "ending in 11").put("details", details);
            return CardNonce.fromJson(new JSONObject().put("creditCards", new JSONArray().put(card)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
