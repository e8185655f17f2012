/*
 * Robolectric tests of a trip's detail screen, opened from the dashboard's trip list. TripFixture
 * creates pending, started or booked trips and their bids on the back end for the signed-in
 * customer. The tests then tap a row, read the screen text through AppDriver.screen, answer
 * confirmation dialogs with TripFixture.press, and check the trip's state in AppDriver.backend's
 * store. The same rlCancelBooking button cancels a pending trip, ends a started one, and warns of
 * a fee for a booked trip that starts within two hours.
 */
package com.belronex.customer.tripdetails;

import android.app.Activity;
import android.content.DialogInterface;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TripDetailsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** A trip row of "My trips" opens the trip's details with its bids. */
    @Test
    public void detailsShowTheTripAndItsBids() throws Exception {
        // pendingTrip returns the trip id that the bids and the JSON lookup below refer to.
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15551400001"));
        TripFixture.bid(trip, "Bob", 40);
        TripFixture.bid(trip, "Cy", 30);
        Activity dashboard = TripFixture.dashboard(1);

        TripFixture.tap(dashboard, 0, R.id.rlPendingTripDetails);

        // The scheduled start is read from the trip's stored JSON without a zone suffix, so "Z" is
        // appended to parse it as UTC.
        String start = TripFixture.json(trip).get("scheduledStartTime").getAsString();
        String shown = AppDriver.screen(dashboard);
        assertTrue(shown, shown.contains("Civic\nABC123\nAutomatic\nAddress\n1 Pine St  Seattle WA"));
        // The expected text is that UTC instant shown as h:mm a in Los Angeles time followed by a
        // literal " PST"; for example, 18:30Z in January becomes "10:30 AM PST".
        assertTrue(shown, shown.contains(DateTimeFormatter.ofPattern("h:mm a", Locale.US).withZone(ZoneId.of("America/Los_Angeles"))
                .format(Instant.parse(start + "Z")) + " PST"));
        // Two bids were placed, so the screen must report 2 driver bids directly after the "Gate
        // code 42" text.
        assertTrue(shown, shown.contains("Gate code 42\nYou have 2 driver bids for this trip"));
    }

    /** Cancelling a pending trip after confirming. */
    @Test
    public void cancellingAPendingTripCancelsIt() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15551500001"));
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlPendingTripDetails);

        dashboard.findViewById(R.id.rlCancelBooking).performClick();
        // The dialog's text is also passed as the assertion message, so a failure shows what was
        // actually displayed.
        assertTrue(TripFixture.dialog(), TripFixture.dialog().contains(AppDriver.app().getString(R.string.trips_detail_cancel_trip_sure)));
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);

        // The cancelled label appears only after the back end has answered, so the test waits for
        // it before checking the stored state.
        AppDriver.waitFor(() -> AppDriver.screen(dashboard).contains(AppDriver.app().getString(R.string.trips_detail_trip_cancelled)));
        assertEquals("CANCELLED", AppDriver.backend.store().tripState(trip));
    }

    /** The same button ends a trip under way, warning that the whole trip is charged. */
    @Test
    public void endingATripUnderWayCompletesIt() throws Exception {
        String trip = TripFixture.startedTrip(AppDriver.signIn("+15551500002"), "+15551500092");
        Activity dashboard = TripFixture.dashboard(1);
        // A started trip is opened by its rlTop row, and the shared button must carry the end-trip
        // label.
        TripFixture.tap(dashboard, 0, R.id.rlTop);
        assertTrue(AppDriver.screen(dashboard).contains(AppDriver.app().getString(R.string.trips_detail_end_trip)));

        dashboard.findViewById(R.id.rlCancelBooking).performClick();
        assertTrue(TripFixture.dialog(), TripFixture.dialog().contains(AppDriver.app().getString(R.string.trips_detail_entire_trip_charge)));
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);

        // Ending the trip is confirmed by polling the back-end state until it reads COMPLETED,
        // because the update arrives asynchronously.
        AppDriver.waitFor(() -> "COMPLETED".equals(AppDriver.backend.store().tripState(trip)));
    }

    /** A booked trip less than two hours away cannot be edited, and cancelling it warns of a fee. */
    @Test
    public void aTripStartingWithinTwoHoursRefusesEditsAndWarnsOfAFee() throws Exception {
        // A start 90 minutes away falls inside the two-hour window, and booking Bob's bid makes
        // the trip BOOKED.
        String trip = TripFixture.trip(AppDriver.signIn("+15551500003"), Duration.ofMinutes(90));
        TripFixture.bid(trip, "Bob", 40);
        TripFixture.book(trip, "Bob");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlTop);

        // Inside the window, the toolbar's done button shows the unable-to-edit alert instead of
        // opening the editor.
        dashboard.findViewById(R.id.toolbar_done_txt).performClick();
        assertTrue(TripFixture.dialog(), TripFixture.dialog().contains(AppDriver.app().getString(R.string.edit_unable_alert)));
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);

        dashboard.findViewById(R.id.rlCancelBooking).performClick();
        assertTrue(TripFixture.dialog(), TripFixture.dialog().contains(AppDriver.app().getString(R.string.trips_detail_trip_charge_fee)));
        // Answering the fee warning with the negative button backs out of the cancellation, so the
        // trip stays BOOKED.
        TripFixture.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("BOOKED", AppDriver.backend.store().tripState(trip));
    }
}
