package com.belronex.customer.tripdetails;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import replacement.backend.BackendStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallDriverTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void fromTheTripCardTheCustomerCallsOrTextsTheDriver() throws Exception {
        bookedTrip(AppDriver.signIn("+15550016001"), "+15550016002");
        Activity dashboard = TripFixture.dashboard(1);

        TripFixture.tap(dashboard, 0, R.id.rlCall);
        assertTrue(TripFixture.dialog().startsWith("Driver Number: +15550016002"));
        Intent dial = choose(dashboard, 0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550016002", dial.getDataString());

        TripFixture.tap(dashboard, 0, R.id.rlCall);
        Intent sms = choose(dashboard, 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:%2B15550016002", sms.getDataString());
    }

    @Test
    public void fromTheTripDetailsTheCustomerCallsTheDriver() throws Exception {
        bookedTrip(AppDriver.signIn("+15550016011"), "+15550016012");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlTripDetails);

        dashboard.findViewById(R.id.rlCall).performClick();
        AppDriver.idle();
        assertTrue(TripFixture.dialog().startsWith("Driver Number: +15550016012"));
        Intent dial = choose(dashboard, 0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550016012", dial.getDataString());
    }

    /** Picks an entry of the shown call/SMS dialog and returns the activity it started. */
    private static Intent choose(Activity activity, int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        AppDriver.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A trip of the customer booked on the bid of driver Dan Driver, whose phone is driverPhone. */
    private static String bookedTrip(String customerId, String driverPhone) throws Exception {
        String tripId = TripFixture.pendingTrip(customerId);
        BackendStore store = AppDriver.backend.store();
        store.placeBid(tripId, store.addDriver("Dan", "Driver", driverPhone, "ANDROID"), 30, 0.5, 2.0);
        TripFixture.book(tripId, "Dan");
        return tripId;
    }
}
