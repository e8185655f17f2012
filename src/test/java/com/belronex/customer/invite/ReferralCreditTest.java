/*
 * Covers spending referral credit on a booking. bookingWithCredits gives the customer credit both
 * on the back end and in Branch's stored credit count, adds a four-hour bid from Cy, and opens its
 * booking screen, keeping the customer and the screen in fields. On the credit screen the count
 * starts at 0, plus and minus move it in steps of 25, the credit available caps it, and Done at 0
 * is refused. The tests check the amounts shown, the discount booked and the credit left.
 */
package com.belronex.customer.invite;

import android.app.Activity;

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

import io.branch.referral.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReferralCreditTest {

    /**
     * Set by bookingWithCredits and read to check the credit left after booking.
     */
    private String customer;
    private Activity booking;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** All $50 are offered at first; the customer lowers it to $25, and the booking redeems $25. */
    @Test
    public void creditsLowerTheCostOfTheBooking() throws Exception {
        String trip = bookingWithCredits("+15551900001");
        // The screen first applies all $50: at rate 30 the bid is 4 × 30 = $120.00, less 50 leaves
        // $70.00.
        assertTrue(AppDriver.screen(booking), AppDriver.screen(booking).contains("$70.00\nAfter discount\n$120.00\nYou redeemed $50 in credits."));

        booking.findViewById(R.id.rlRedeem).performClick();
        AppDriver.idle();
        // The count starts at 0 here: plus, plus and minus go 25, 50, 25. That gives 120 − 25 =
        // $95.00 on the screen.
        booking.findViewById(R.id.rlPlus).performClick();
        booking.findViewById(R.id.rlPlus).performClick();
        booking.findViewById(R.id.rlMinus).performClick();
        booking.findViewById(R.id.toolbar_done_txt).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.screen(booking), AppDriver.screen(booking).contains("$95.00\nAfter discount\n$120.00\nYou redeemed $25 in credits."));
        PaymentRequestActivity.paidNonce = "fake-valid-nonce";
        booking.findViewById(R.id.rlBottom).performClick();
        AppDriver.waitFor(() -> AppDriver.result(booking));

        AppDriver.waitFor(() -> "BOOKED".equals(AppDriver.backend.store().tripState(trip)));
        JsonObject discount = TripFixture.json(trip).getAsJsonObject("discount");
        // $25 of the $50 is redeemed, so the booking records 25.00 and 50 − 25 = 25 credits
        // remain.
        assertEquals("25.00", discount.getAsJsonObject("amount").get("amount").getAsString());
        assertEquals(25, AppDriver.backend.store().credits(customer), 0.001);
    }

    /** $30 of credit on an $80 booking: the second step of 25 stops at the $30 there is. */
    @Test
    public void creditUsedStaysWithinTheCreditAvailable() throws Exception {
        // With rate 20 the bid is 4 × 20 = $80; the first plus reaches 25, and the second would
        // reach 50 but stops at the 30 available.
        bookingWithCredits("+15551900003", 30, 20);
        booking.findViewById(R.id.rlRedeem).performClick();
        AppDriver.idle();
        booking.findViewById(R.id.rlPlus).performClick();
        booking.findViewById(R.id.rlPlus).performClick();
        booking.findViewById(R.id.toolbar_done_txt).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.screen(booking), AppDriver.screen(booking).contains("You redeemed $30 in credits."));
    }

    /** Done with no credit used asks for some and stays on the credit screen. */
    @Test
    public void doneWithNoCreditUsedIsRefused() throws Exception {
        bookingWithCredits("+15551900002");
        booking.findViewById(R.id.rlRedeem).performClick();
        AppDriver.idle();

        // Done at the starting 0 gives the referrel_credit_alert toast, and the plus control stays
        // on screen.
        booking.findViewById(R.id.toolbar_done_txt).performClick();
        AppDriver.idle();

        assertEquals(AppDriver.app().getString(R.string.referrel_credit_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(booking.findViewById(R.id.rlPlus).isShown());
    }

    /** The customer earned $50 of referral credits (on the back end, and as Branch last told the phone) and chose a bid. */
    private String bookingWithCredits(String phone) throws Exception {
        // The defaults are 50 credits and rate 30, giving a $120 bid.
        return bookingWithCredits(phone, 50, 30);
    }

    /** As above, with these credits and a four-hour bid at this hourly rate. */
    private String bookingWithCredits(String phone, int credits, int hourlyRate) throws Exception {
        customer = AppDriver.signIn(phone);
        // The same credit goes to the back end and to Branch's PrefHelper, so both sources agree
        // when the booking screen reads them.
        AppDriver.backend.store().addCredit(customer, credits);
        PrefHelper.getInstance(AppDriver.app()).setCreditCount(credits);
        String trip = TripFixture.pendingTrip(customer);
        TripFixture.bid(trip, "Cy", hourlyRate);
        booking = TripFixture.choose(TripFixture.dashboard(1), 0, 0);
        // The test waits until the credit line has appeared, so each test starts from a booking
        // screen that already shows credit.
        AppDriver.waitFor(() -> AppDriver.screen(booking).contains("in credits."));
        return trip;
    }
}
