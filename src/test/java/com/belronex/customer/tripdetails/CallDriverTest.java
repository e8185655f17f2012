/*
 * Tests the call row of a booked trip, both on the dashboard's trip card and on the trip details
 * screen. The row must show a dialog naming the driver's number, whose first entry starts a dial
 * intent and whose second starts an SMS intent. TripFixture books a trip for the signed-in
 * customer with the given driver phone and opens the dashboard with one trip. choose picks a
 * dialog entry and returns the next intent recorded on the activity's shadow.
 */
package com.belronex.customer.tripdetails;

import android.app.Activity;
import android.content.Intent;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // The second number is the driver's phone, which the dialog text, the tel: URI and the
        // smsto: URI must all carry.
        TripFixture.bookedTrip(AppDriver.signIn("+15550016001"), "+15550016002");
        Activity dashboard = TripFixture.dashboard(1);

        TripFixture.tap(dashboard, 0, R.id.rlCall);
        assertTrue(TripFixture.dialog().startsWith("Driver Number: +15550016002"));
        Intent dial = choose(dashboard, 0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550016002", dial.getDataString());

        // A second tap on the call row opens the dialog again so that its SMS entry can be picked.
        TripFixture.tap(dashboard, 0, R.id.rlCall);
        Intent sms = choose(dashboard, 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // In the smsto: URI the leading plus is percent-encoded as %2B, unlike in the tel: URI
        // checked above.
        assertEquals("smsto:%2B15550016002", sms.getDataString());
    }

    @Test
    public void fromTheTripDetailsTheCustomerCallsTheDriver() throws Exception {
        TripFixture.bookedTrip(AppDriver.signIn("+15550016011"), "+15550016012");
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
        TripFixture.pick(item);
        return shadowOf(activity).getNextStartedActivity();
    }
}
