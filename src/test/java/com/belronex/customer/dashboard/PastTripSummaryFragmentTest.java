/*
 * Robolectric tests for a past trip's summary screen, reached through Settings and Trip history by
 * `openPastTrip`. The first test checks the invoice, the one-time receipt email and the two policy
 * links. The second test shifts the backend clock by five days so a relisted trip has expired and
 * shows its coupon. `tearDown` restores the system UTC clock, which later tests share through the
 * store.
 */
package com.belronex.customer.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;

import replacement.backend.BackendStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PastTripSummaryFragmentTest {

    private BackendStore store;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        store = AppDriver.backend.store();
    }

    @After
    public void tearDown() {
        store.setClock(Clock.systemUTC());
    }

    @Test
    public void aPastTripShowsItsInvoiceEmailsTheReceiptOnceAndOpensThePolicies() throws Exception {
        String trip = TripFixture.completedTrip(AppDriver.signIn("+15550124001"), "+15550124091");
        String invoice = TripFixture.json(trip).get("invoiceId").getAsString();
        Activity dashboard = openPastTrip(1, "Invoice #" + invoice);
        // The decor view covers the whole window, so texts from every fragment on screen are read.
        View summary = dashboard.getWindow().getDecorView();
        AppDriver.waitFor(() -> AppDriver.texts(summary).contains("Trip #" + trip));
        assertTrue(AppDriver.texts(summary).contains("Invoice #" + invoice));
        assertTrue(AppDriver.texts(summary).contains("$120.00"));

        dashboard.findViewById(R.id.rlEmail).performClick();
        // The first send is asynchronous and confirmed by a toast.
        AppDriver.waitFor(() -> "Receipt sent to your email.".equals(ShadowToast.getTextOfLatestToast()));
        dashboard.findViewById(R.id.rlEmail).performClick();
        // The second tap is answered at once with a different toast, without another wait.
        assertEquals("Receipt already sent.", ShadowToast.getTextOfLatestToast());

        dashboard.findViewById(R.id.txtCustomerService).performClick();
        // `opened` drains the started-activity queue, so the next link's check sees only the
        // intent that link started.
        assertEquals(Uri.parse(dashboard.getString(R.string.app_customer_service_url)), opened(dashboard));
        dashboard.findViewById(R.id.txtCancellationPolicy).performClick();
        assertEquals(Uri.parse(dashboard.getString(R.string.app_cancellation_policy_url)), opened(dashboard));
    }

    @Test
    public void anExpiredRelistedTripShowsItsCouponInsteadOfAnInvoice() throws Exception {
        String customer = AppDriver.signIn("+15550124002");
        String trip = TripFixture.bookedTrip(customer, "+15550124092");
        TripFixture.askEdit(customer, trip, "Use the side gate");
        // Rejecting the edit gives back the id of the relisted trip, which is the one that later
        // expires.
        String relisted = store.rejectEdit(trip, null);
        // Shifting the store's clock five days ahead makes the relisted trip expire, so the store
        // gives it an `expiryCoupon`.
        store.setClock(Clock.offset(Clock.systemUTC(), Duration.ofDays(5)));
        String coupon = TripFixture.json(relisted).get("expiryCoupon").getAsString();

        // History now lists two trips; the row showing "COUPON RECEIVED" is the expired one.
        Activity dashboard = openPastTrip(2, "COUPON RECEIVED");
        AppDriver.waitFor(() -> dashboard.findViewById(R.id.rlExpiry).getVisibility() == View.VISIBLE);
        assertEquals(coupon, ((TextView) dashboard.findViewById(R.id.txtExpiryVal)).getText().toString());
    }

    /** Signed in, from the app's start to Settings, Trip history (once it lists count trips) and the row showing text. */
    private static Activity openPastTrip(int count, String text) {
        Activity dashboard = TripFixture.tripHistory(count);
        // Checks the first `count` rows and clicks `rlBackMain` on each one that shows the text.
        for (int i = 0; i < count; i++) {
            View row = TripFixture.row(TripFixture.trips(dashboard), i);
            if (AppDriver.texts(row).contains(text)) {
                row.findViewById(R.id.rlBackMain).performClick();
            }
        }
        // Idling lets the row click open the summary before the caller reads it.
        AppDriver.idle();
        return dashboard;
    }

    /** The web address of the last VIEW intent the screen started. */
    private static Uri opened(Activity from) {
        Uri uri = null;
        // Reads every queued start; a later VIEW overwrites an earlier one, and non-VIEW intents
        // are consumed and skipped. The result is null if there is no VIEW.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                uri = i.getData();
            }
        }
        return uri;
    }
}
