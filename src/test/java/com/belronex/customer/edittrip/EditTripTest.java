/*
 * Robolectric tests for editing a trip from its details screen: shortening the end time, moving to
 * an address in another or no service area, confirming an edit that drops bids, and cancelling
 * pending edits on a booked trip. Each test reaches the edit screen through `openEdit`. `setUp`
 * sets the JVM default zone to Los Angeles for the pickers, and `tearDown` restores the saved
 * zone. `hours` reads a trip's stored span, so waits can tell when an edit reached the backend.
 */
package com.belronex.customer.edittrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditTripTest {

    /**
     * Holds the default zone from before the test, so `tearDown` can restore it.
     */
    private TimeZone deviceZone;

    /** The customer's phone is in Seattle, where the trips are. */
    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        deviceZone = TimeZone.getDefault();
        // `TimeZone.setDefault` affects the whole JVM, which is why the saved zone has to be put
        // back afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    /** The trip is shortened to the two hours the end picker offers, and the change is submitted. */
    @Test
    public void shorteningAPendingTripSubmitsTheNewEnd() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15551600001"));
        Activity dashboard = openEdit(0);

        dashboard.findViewById(R.id.llEndTime).performClick();
        // The dialog text is the failure message, so a wrong dialog shows its contents.
        assertTrue(TripFixture.dialog(), TripFixture.dialog().startsWith("End Time"));
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);
        dashboard.findViewById(R.id.rlBottom).performClick();

        // The change is stored asynchronously; once the trip spans two hours, the screen returns
        // to Trip details.
        AppDriver.waitFor(() -> hours(TripFixture.json(trip)) == 2);
        AppDriver.waitFor(() -> AppDriver.screen(dashboard).contains("Trip details"));
    }

    /** Moving the trip to an address in another zone sends that zone's id and short code. */
    @Test
    public void movingATripToAnotherZoneSendsThatZone() throws Exception {
        String customer = AppDriver.signIn("+15551600002");
        String trip = TripFixture.pendingTrip(customer);
        // Adds a New York service area so that the new address has a zone to move into.
        AppDriver.backend.store().addServiceArea("New York", 40.71, -74.0, 50, 20, 60);
        TripFixture.address(customer, "Office", "5 Wall St", "New York", "NY", "40.71", "-74.0");
        Activity dashboard = openEdit(0);

        moveTo(dashboard, 1);

        AppDriver.waitFor(() -> "America/New_York".equals(TripFixture.json(trip).get("timezone").getAsString()));
        TimeZone ny = TimeZone.getTimeZone("America/New_York");
        // The short code is computed for the current instant, so it is New York's daylight or
        // standard short name depending on when the test runs.
        assertEquals(ny.getDisplayName(ny.inDaylightTime(new Date()), TimeZone.SHORT), TripFixture.json(trip).get("timezoneCode").getAsString());
    }

    /** A place outside every service area is refused with "Service Not Available". */
    @Test
    public void anAddressOutsideTheServiceAreaIsRefused() throws Exception {
        String customer = AppDriver.signIn("+15551600003");
        String trip = TripFixture.pendingTrip(customer);
        // No New York area is added here, so this Anchorage address falls in no service area.
        TripFixture.address(customer, "Cabin", "1 Lake Rd", "Anchorage", "AK", "61.2", "-149.9");
        Activity dashboard = openEdit(0);

        moveTo(dashboard, 1);

        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && TripFixture.dialog().startsWith("Service Not Available"));
        // After the refusal, the stored trip keeps its Los Angeles zone.
        assertEquals("America/Los_Angeles", TripFixture.json(trip).get("timezone").getAsString());
    }

    /** An edit of a pending trip with bids asks first, as the bids are dropped; Continue submits it. */
    @Test
    public void changingTheTimesOfATripWithBidsAsksFirst() throws Exception {
        String trip = TripFixture.pendingTrip(AppDriver.signIn("+15551600004"));
        TripFixture.bid(trip, "Bob", 40);
        Activity dashboard = openEdit(0);
        dashboard.findViewById(R.id.llEndTime).performClick();
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);

        dashboard.findViewById(R.id.rlBottom).performClick();
        AppDriver.waitFor(() -> TripFixture.dialog().contains(AppDriver.app().getString(R.string.edit_date_changed_alert)));
        // Until Continue is pressed, the trip keeps its original four-hour span.
        assertEquals(4, hours(TripFixture.json(trip)));
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);

        AppDriver.waitFor(() -> hours(TripFixture.json(trip)) == 2);
        // After Continue, the new two-hour span is stored and the bid count is "0".
        assertEquals("0", TripFixture.json(trip).get("bidCount").getAsString());
    }

    /** Pending edits of a booked trip are cancelled from the same screen. */
    @Test
    public void pendingEditsOfABookedTripAreCancelled() throws Exception {
        String customer = AppDriver.signIn("+15551600005");
        String trip = TripFixture.bookedTrip(customer, "+15551600095");
        // `askEdit` leaves a `changeSet` on the booked trip, which turns the bottom button into
        // Cancel Pending Edits.
        TripFixture.askEdit(customer, trip, "Ring twice");
        Activity dashboard = openEdit(0);
        assertTrue(AppDriver.screen(dashboard).contains("Cancel Pending Edits"));

        dashboard.findViewById(R.id.rlBottom).performClick();
        assertTrue(TripFixture.dialog(), TripFixture.dialog().contains(AppDriver.app().getString(R.string.edit_cancel_alert)));
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);

        // Confirming removes the `changeSet`, while the trip stays BOOKED.
        AppDriver.waitFor(() -> !TripFixture.json(trip).has("changeSet"));
        assertEquals("BOOKED", TripFixture.json(trip).get("state").getAsString());
    }

    /** From the app's start: My trips row, details, then the toolbar's Edit. */
    private static Activity openEdit(int row) {
        Activity dashboard = TripFixture.dashboard(1);
        // Tapping the row's `rlTop` opens the trip details, whose toolbar text view acts as Edit.
        TripFixture.tap(dashboard, row, R.id.rlTop);
        dashboard.findViewById(R.id.toolbar_done_txt).performClick();
        AppDriver.idle();
        return dashboard;
    }

    /** Picks saved address row on the address list, then the same times a day later, and submits past the zone warning. */
    private static void moveTo(Activity dashboard, int addressRow) {
        dashboard.findViewById(R.id.rlAddress).performClick();
        AppDriver.idle();
        // Waits until the list exists, has an adapter, and has more items than `addressRow`, so
        // the row index can be read.
        AppDriver.waitFor(() -> list(dashboard) != null && list(dashboard).getAdapter() != null && list(dashboard).getAdapter().getItemCount() > addressRow);
        TripFixture.row(list(dashboard), addressRow).findViewById(R.id.rlMain).performClick();
        // Picking an address empties the start time field; the wait ensures the new times are set
        // on the new address.
        AppDriver.waitFor(() -> ((android.widget.TextView) dashboard.findViewById(R.id.txtValueStartTime)).getText().length() == 0);
        dashboard.findViewById(R.id.llStartTime).performClick();
        // The first `NumberPicker` in the dialog is taken as the day; adding one moves the start a
        // day later.
        NumberPicker day = AppDriver.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).get(0);
        day.setValue(day.getValue() + 1);
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);
        dashboard.findViewById(R.id.llEndTime).performClick();
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);
        dashboard.findViewById(R.id.rlBottom).performClick();
        // Moving to another zone brings up a warning, and its positive button submits the edit.
        assertTrue(TripFixture.dialog(), TripFixture.dialog().contains(AppDriver.app().getString(R.string.trip_new_timezone_alert_desc)));
        TripFixture.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static RecyclerView list(Activity dashboard) {
        // The address list is found under the id `rvVehicleList`.
        return (RecyclerView) dashboard.findViewById(R.id.rvVehicleList);
    }

    private static long hours(JsonObject trip) {
        // The stored times carry no offset, so appending "Z" parses them as UTC. `toHours`
        // truncates, for example 2 h 59 min gives 2.
        return Duration.between(Instant.parse(trip.get("scheduledStartTime").getAsString() + "Z"),
                Instant.parse(trip.get("scheduledEndTime").getAsString() + "Z")).toHours();
    }
}
