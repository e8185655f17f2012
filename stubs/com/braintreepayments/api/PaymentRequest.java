// Stand-in for the Braintree Drop-in UI's com.braintreepayments.api.PaymentRequest (not part of the
// served braintree 2.22.0): getIntent opens the stand-in PaymentRequestActivity, which answers
// unpaid unless test code has set it to pay. That screen shows no payment form, so the texts and
// the client token are not kept.
package com.braintreepayments.api;

import android.content.Context;
import android.content.Intent;

import com.braintreepayments.api.dropin.PaymentRequestActivity;

public class PaymentRequest {

    public PaymentRequest primaryDescription(String text) {
        return this;
    }

    public PaymentRequest secondaryDescription(String text) {
        return this;
    }

    public PaymentRequest submitButtonText(String text) {
        return this;
    }

    public PaymentRequest clientToken(String token) {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, PaymentRequestActivity.class);
    }
}
