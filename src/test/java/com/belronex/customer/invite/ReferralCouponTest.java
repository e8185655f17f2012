/*
 * Covers coupon codes on the booking screen. Each test registers a $10 promotion named SPRING10,
 * makes a pending trip with one bid from Cy at rate 30, and opens its booking screen. check()
 * opens the promo field when needed, types a code and taps "check code". pay() pays with an
 * accepted nonce and waits until the back end shows the trip as BOOKED, so the trip's discount can
 * then be read from its JSON.
 */
package com.belronex.customer.invite;

import android.app.Activity;
import android.widget.EditText;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.braintreepayments.api.dropin.PaymentRequestActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReferralCouponTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // The promotion is registered before every test, since each test asks the back end about
        // it.
        AppDriver.backend.store().addPromotion("SPRING10", "Spring offer", 10);
    }

    /** A valid coupon code takes $10 off the booking, and the booking carries the coupon. */
    @Test
    public void aCouponCodeDiscountsTheBooking() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15552000001"));
        TripFixture.bid(trip, "Cy", 30);
        Activity booking = TripFixture.choose(TripFixture.dashboard(1), 0, 0);

        // A lower-case code padded with spaces is still accepted, and the assertion below expects
        // the booking's discount code to be recorded as SPRING10.
        check(booking, " spring10 ");
        AppDriver.waitFor(() -> AppDriver.screen(booking).contains("Your coupon code gave you a $10.00 credit."));
        // Four hours at rate 30 comes to $120.00, and the $10 coupon brings it to $110.00.
        assertTrue(AppDriver.screen(booking), AppDriver.screen(booking).contains("$110.00"));
        pay(booking, trip);
        JsonObject discount = TripFixture.json(trip).getAsJsonObject("discount");
        assertEquals("SPRING10", discount.get("code").getAsString());
    }

    /** A coupon reset before paying is not booked. */
    @Test
    public void aResetCouponIsNotBooked() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15552000003"));
        TripFixture.bid(trip, "Cy", 30);
        Activity booking = TripFixture.choose(TripFixture.dashboard(1), 0, 0);
        check(booking, "SPRING10");
        AppDriver.waitFor(() -> AppDriver.screen(booking).contains("$110.00"));

        // Resetting after the discount has shown means the trip is booked with no discount, absent
        // or JSON null.
        booking.findViewById(R.id.txtReset).performClick();
        pay(booking, trip);
        assertTrue(TripFixture.json(trip).get("discount") == null || TripFixture.json(trip).get("discount").isJsonNull());
    }

    /** An empty code is asked for, and an unknown code is refused. */
    @Test
    public void emptyAndInvalidCodesAreRefused() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15552000002"));
        TripFixture.bid(trip, "Cy", 30);
        Activity booking = TripFixture.choose(TripFixture.dashboard(1), 0, 0);

        // A blank code produces its toast straight away, with no wait, so it is refused before any
        // back-end call.
        check(booking, "  ");
        assertEquals(AppDriver.app().getString(R.string.referrel_alert_coupon), ShadowToast.getTextOfLatestToast());

        // An unknown code is refused only after a wait, and the coupon field stays on screen for
        // another try.
        check(booking, "WINTER99");
        AppDriver.waitFor(() -> AppDriver.app().getString(R.string.referrel_invalid_coupon).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(booking.findViewById(R.id.edCoupon).isShown());
    }

    /** Pays on the booking screen with a card the payment screen accepts, until the trip is booked. */
    private static void pay(Activity booking, String trip) {
        // The nonce is set before the tap that starts payment.
        PaymentRequestActivity.paidNonce = "fake-valid-nonce";
        booking.findViewById(R.id.rlBottom).performClick();
        AppDriver.waitFor(() -> AppDriver.result(booking));
        // Waiting for BOOKED lets the callers read the trip's discount right after pay() returns.
        AppDriver.waitFor(() -> "BOOKED".equals(AppDriver.backend.store().tripState(trip)));
    }

    /** From the booking screen: "promo code", the code typed, then "check code". */
    private static void check(Activity booking, String code) {
        // The promo row is tapped only when the coupon field is not yet showing, so later calls
        // reuse the open field.
        if (booking.findViewById(R.id.edCoupon) == null) {
            booking.findViewById(R.id.rlPromo).performClick();
            AppDriver.idle();
        }
        ((EditText) booking.findViewById(R.id.edCoupon)).setText(code);
        booking.findViewById(R.id.rlCheckCode).performClick();
        // idle() runs the work the check tap posted, so a toast raised locally can be read at
        // once.
        AppDriver.idle();
    }
}
