/*
 * Covers what paying on the booking screen does to a trip. Each test makes a pending trip for its
 * own customer, adds one bid from Cy at rate 30, and opens the booking screen for that bid from
 * the dashboard. The static PaymentRequestActivity.paidNonce chooses the payment outcome and is
 * set before rlBottom is tapped. After the booking activity gets its result, the test checks the
 * back end's trip state and any dialog shown.
 */
package com.belronex.customer.invite;

import android.app.Activity;
import android.content.DialogInterface;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.bids.BidsDashboard_;
import com.braintreepayments.api.dropin.PaymentRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** The customer pays for the chosen bid, and the trip is booked with that driver. */
    @Test
    public void payingBooksTheChosenBid() throws Exception {
        // Each test signs in with its own phone number, so trips and bids from different tests
        // belong to different customers.
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15551800001"));
        TripFixture.bid(trip, "Cy", 30);
        Activity booking = TripFixture.choose(TripFixture.dashboard(1), 0, 0);
        // "fake-valid-nonce" is the accepted case; the other tests use no nonce or a declined one.
        PaymentRequestActivity.paidNonce = "fake-valid-nonce";

        booking.findViewById(R.id.rlBottom).performClick();
        // The test waits for the payment step's result to reach the booking activity before it
        // looks for the confirmation text.
        AppDriver.waitFor(() -> AppDriver.result(booking));

        AppDriver.waitFor(() -> AppDriver.screen(booking).contains("Your trip with Cy is\n now booked!"));
        assertEquals("BOOKED", AppDriver.backend.store().tripState(trip));
        // The booked trip's driver must be the bidder, Cy.
        assertEquals("Cy", TripFixture.json(trip).getAsJsonObject("driver").get("firstName").getAsString());
    }

    /** Leaving the payment screen unpaid books nothing; a refused card says so. */
    @Test
    public void anUnpaidOrRefusedPaymentBooksNothing() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15551800002"));
        TripFixture.bid(trip, "Cy", 30);
        Activity booking = TripFixture.choose(TripFixture.dashboard(1), 0, 0);

        // No nonce is set for this first tap, which is the unpaid case: no dialog should appear
        // and the trip stays PENDING.
        booking.findViewById(R.id.rlBottom).performClick();
        AppDriver.waitFor(() -> AppDriver.result(booking));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("PENDING", AppDriver.backend.store().tripState(trip));

        // A declined card gives an "Invalid Credit Card" dialog, and the trip still stays PENDING.
        PaymentRequestActivity.paidNonce = "fake-processor-declined-visa-nonce";
        booking.findViewById(R.id.rlBottom).performClick();
        AppDriver.waitFor(() -> AppDriver.result(booking));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(TripFixture.dialog(), TripFixture.dialog().startsWith("Invalid Credit Card"));
        assertEquals("PENDING", AppDriver.backend.store().tripState(trip));
    }

    /** A bid withdrawn before paying shows "Driver No Longer Available", which leads back to the bids. */
    @Test
    public void aWithdrawnBidLeadsBackToTheBids() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15551800003"));
        // The bid is placed directly, rather than through TripFixture.bid, so its id is kept for
        // the withdrawal below.
        String bid = AppDriver.backend.store().placeBid(trip, AppDriver.backend.store().addDriver("Cy", "Day", "+15559990003", "ANDROID"), 30, 0.5, 3.5);
        Activity booking = TripFixture.choose(TripFixture.dashboard(1), 0, 0);
        // The bid is withdrawn after the booking screen has opened, so the screen still offers it
        // when the customer pays.
        AppDriver.backend.store().withdrawBid(bid);
        PaymentRequestActivity.paidNonce = "fake-valid-nonce";

        booking.findViewById(R.id.rlBottom).performClick();
        AppDriver.waitFor(() -> AppDriver.result(booking));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(TripFixture.dialog(), TripFixture.dialog().startsWith("Driver No Longer Available"));
        // The dialog's positive button is what leads on to BidsDashboard_, and the trip stays
        // unbooked.
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(BidsDashboard_.class, AppDriver.next(booking).getClass());
        assertEquals("PENDING", AppDriver.backend.store().tripState(trip));
    }
}
