/*
 * Robolectric tests of booking a new trip from the dashboard, checked against the back end reached
 * through AppDriver.backend. Each test signs in a customer and saves a vehicle and an address
 * through the network API. It then opens the booking form, fills it by tapping views and turning
 * the time-picker wheels, and checks the toasts, the dialogs and the trip the back end stored. The
 * tests change the JVM default time zone to play a phone in another zone, and the zone is put back
 * after each test. openNewTrip sets the dashboard and customerId fields that the other helpers
 * read, so it must run first.
 */
package com.belronex.customer.newtrip;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.mapaddress.AddUpdateAddressModel;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.vehicledetail.NewVehicleModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreateTripTest {

    /**
     * Zone of the Los Angeles address, used to turn the picked wall-clock times into the instants
     * the back end must hold.
     */
    private static final ZoneId LA = ZoneId.of("America/Los_Angeles");

    /**
     * Read when JUnit builds the test instance, before the test changes the default, so tearDown
     * can restore the JVM's zone.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private Activity dashboard;
    private String customerId;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // The last two numbers of the Los Angeles area match the "$20 - $35" cost range that
        // bookTripAtSavedAddress expects for an address inside it.
        AppDriver.backend.store().addServiceArea("Los Angeles", 34.05, -118.25, 60, 20, 35);
        AppDriver.backend.store().addServiceArea("Phoenix", 33.45, -112.07, 60, 18, 30);
    }

    @After
    public void tearDown() {
        // Without this, the zone set by one test would carry over to the next test run in the same
        // JVM.
        TimeZone.setDefault(deviceZone);
    }

    /**
     * A customer in New York books a trip at their Los Angeles
     * address; the times are the address's wall clock, the zone warning is passed, the server
     * answers 201 and the trip shows in the current trips.
     */
    @Test
    public void bookTripAtSavedAddress() throws Exception {
        // New York runs three hours ahead of Los Angeles, so the phone clock and the address clock
        // differ, which brings up the zone warning later.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        openNewTrip("+15550301001", "Studio", "34.10", "-118.33");
        chooseVehicleAndAddress();
        assertTrue(AppDriver.text(dashboard, R.id.txtCostWorkDetail).contains("$20 - $35"));

        tap(R.id.llStartTime);
        // Sets day index 2 from the picker's first day, at 10:00. The returned date builds the
        // expected instants below.
        LocalDate day = setPicker(2, 10, 0);
        tap(R.id.llEndTime);
        setPicker(2, 13, 30);
        // 10:00 to 13:30 is 3 h 30 min, above the two-hour minimum named in the label.
        assertEquals("Duration(min. 2hr): 3 hr 30 min", AppDriver.text(dashboard, R.id.txtDuration));

        tap(R.id.rlTripNotes);
        ((EditText) dashboard.findViewById(R.id.edTripNotes)).setText("  Gate code 42 ");
        tap(R.id.toolbar_done_txt);
        assertEquals("Gate code 42", AppDriver.text(dashboard, R.id.txtTripNotesHint));

        tap(R.id.rlBottom);
        // The first tap on the booking button stops on the zone warning. The positive button
        // confirms it and sends the trip.
        assertTrue(dialogTexts().contains(str(R.string.trip_new_timezone_alert)));
        press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitFor(() -> AppDriver.shown(dashboard, R.id.rlCompleteTrip));

        JsonObject trip = onlyTrip();
        // The stored time carries no offset, so "Z" is appended to read it as UTC. 10:00 in Los
        // Angeles must come back as 17:00 or 18:00 UTC, depending on daylight time, and not as
        // 10:00 New York time.
        assertEquals(day.atTime(10, 0).atZone(LA).toInstant(), Instant.parse(trip.get("scheduledStartTime").getAsString() + "Z"));
        assertEquals(day.atTime(13, 30).atZone(LA).toInstant(), Instant.parse(trip.get("scheduledEndTime").getAsString() + "Z"));
        // The trip takes the address's zone, not the phone's New York zone.
        assertEquals("America/Los_Angeles", trip.get("timezone").getAsString());
        assertEquals("Gate code 42", trip.get("details").getAsString());

        tap(R.id.rlGotoTrip);
        // Current trips come from the back end, so the test polls until the saved street shows in
        // the fragment container.
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.findViewById(R.id.fragment_container)).toString().contains("100 Main St"));
    }

    /** An address the service does not cover is refused with 406 and its message. */
    @Test
    public void placeNotServedShowsServiceNotAvailable() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        // A Chicago phone and a point away from both service areas added in setUp.
        openNewTrip("+15550301002", "Farm", "41.88", "-95.10");
        chooseVehicleAndAddress();
        tap(R.id.llStartTime);
        setPicker(3, 9, 0);
        tap(R.id.llEndTime);
        setPicker(3, 12, 0);
        tap(R.id.rlBottom);
        AppDriver.waitFor(() -> dialogTexts().contains("Service Not Available"));
        // The form stays open and the store holds no trip for this customer.
        assertTrue(AppDriver.shown(dashboard, R.id.rlTrip));
        assertTrue(AppDriver.backend.store().tripIds(customerId).isEmpty());
    }

    /** Checks: each missing or invalid choice shows its message and nothing is sent. */
    @Test
    public void checksOnFieldsAndTimes() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        openNewTrip("+15550301003", "Home", "34.05", "-118.25");
        // With an empty form, the first check reached is the start time.
        tap(R.id.rlBottom);
        assertEquals(str(R.string.trip_new_enter_start_time), ShadowToast.getTextOfLatestToast());
        tap(R.id.llStartTime);
        // Opening the start-time picker before an address is chosen is refused with its own
        // message.
        assertEquals(str(R.string.trip_new_enter_address), ShadowToast.getTextOfLatestToast());
        tap(R.id.llEndTime);
        // The end time cannot be opened before a start time is set.
        assertEquals(str(R.string.trip_new_select_start_time), ShadowToast.getTextOfLatestToast());
        tap(R.id.rlTripNotes);
        ((EditText) dashboard.findViewById(R.id.edTripNotes)).setText("   ");
        tap(R.id.toolbar_done_txt);
        assertEquals(str(R.string.trip_details_enter), ShadowToast.getTextOfLatestToast());
        tap(R.id.toolbar_back);

        chooseVehicleAndAddress();
        tap(R.id.llStartTime);
        // Day 0 at 00:00 is refused as not valid, and the start field stays blank.
        setPicker(0, 0, 0);
        assertEquals(str(R.string.trip_new_select_valid_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppDriver.text(dashboard, R.id.txtValueStartTime));
        tap(R.id.llStartTime);
        setPicker(1, 8, 0);
        tap(R.id.llEndTime);
        // 8:00 to 9:45 is 1 h 45 min, under the two-hour minimum, so the end time is rejected and
        // its field stays blank.
        setPicker(1, 9, 45);
        assertEquals(str(R.string.trip_new_min_time_must), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppDriver.text(dashboard, R.id.txtValueEndTime));
        tap(R.id.rlBottom);
        // With a start set and no end, booking now stops at the end time.
        assertEquals(str(R.string.trip_new_enter_end_time), ShadowToast.getTextOfLatestToast());

        // A start within two hours only warns; "Book later" sends nothing.
        tap(R.id.llStartTime);
        // OK without turning the wheels accepts the time each picker opens on. The warning
        // asserted below shows these times fall within two hours of now.
        press(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.llEndTime);
        press(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.rlBottom);
        assertTrue(dialogTexts().contains(str(R.string.trip_new_time_alert)));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppDriver.backend.store().tripIds(customerId).isEmpty());
    }

    /**
     * The zone warning compares the clocks of the phone and of the address. A phone in Denver
     * and an address in Phoenix (which keeps standard time) differ exactly while Denver is on
     * daylight time.
     */
    @Test
    public void zoneWarningFollowsTheDeviceClock() throws Exception {
        TimeZone denver = TimeZone.getTimeZone("America/Denver");
        TimeZone.setDefault(denver);
        openNewTrip("+15550301004", "Office", "33.45", "-112.07");
        chooseVehicleAndAddress();
        tap(R.id.llStartTime);
        setPicker(4, 10, 0);
        tap(R.id.llEndTime);
        setPicker(4, 14, 0);
        tap(R.id.rlBottom);
        // The expected warning is worked out from the zone offsets at run time, so the test holds
        // all year. In winter both zones are seven hours behind UTC and no warning shows; in
        // summer Denver is six behind and the warning shows.
        long now = System.currentTimeMillis();
        boolean clocksDiffer = denver.getOffset(now) != TimeZone.getTimeZone("America/Phoenix").getOffset(now);
        assertEquals(clocksDiffer, dialogTexts().contains(str(R.string.trip_new_timezone_alert)));
        // Only a shown warning needs confirming. Otherwise the first tap has already sent the
        // trip.
        if (clocksDiffer)
            press(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitFor(() -> AppDriver.shown(dashboard, R.id.rlCompleteTrip));
        assertEquals("America/Phoenix", onlyTrip().get("timezone").getAsString());
    }

    // ------------------------------------------------------------------ the phone and the user

    /** A signed-in customer who saved a vehicle and an address earlier opens "Book a trip". */
    private void openNewTrip(String phone, String addressName, String lat, String lng) throws Exception {
        // Sets the customerId that onlyTrip and the store checks read.
        customerId = AppDriver.signIn(phone);
        NetworkService.NetworkAPI api = new NetworkService(AppDriver.app()).getAPI();
        // The vehicle and the address are saved through the API before the dashboard opens, so the
        // pick lists have them to show.
        api.addVehicle(new NewVehicleModel("Family Car", "7ABC123", "Automatic"), customerId).execute();
        api.addAddress(new AddUpdateAddressModel("/customer/" + customerId, addressName, "100", "Main St",
                "Town", "CA", "US", "90001", lat, lng), customerId).execute();
        dashboard = AppDriver.firstScreen();
        AppDriver.settle(dashboard);
        tap(R.id.rlBookTrip);
    }

    /** Picks the vehicle and the address from their lists, as the customer does from the trip screen. */
    private void chooseVehicleAndAddress() {
        tap(R.id.rlCar);
        // Both lists are found under the same view id, and tapRow takes the first row.
        tapRow(R.id.rvVehicleList);
        assertEquals("Family Car", AppDriver.text(dashboard, R.id.txtValueCar));
        tap(R.id.rlAddress);
        tapRow(R.id.rvVehicleList);
        AppDriver.settle(dashboard);
        // Only checks that the address text is filled, not its exact form.
        assertNotEquals("", AppDriver.text(dashboard, R.id.txtValueAddress));
    }

    private void tapRow(int listId) {
        android.support.v7.widget.RecyclerView list = dashboard.findViewById(listId);
        // Rows may appear after the tap returns. Waiting for one keeps getChildAt(0) from
        // returning null.
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.rlMain).performClick();
        AppDriver.idle();
        AppDriver.settle(dashboard);
    }

    /**
     * Turns the wheels of the time picker shown last (days from its first day), presses OK and
     * returns the day picked.
     */
    private LocalDate setPicker(int day, int hour, int minute) {
        // The wheels are taken in view order: day, hour, then minute.
        List<NumberPicker> wheels = AppDriver.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(day);
        wheels.get(1).setValue(hour);
        // The minute wheel takes an index, not minutes. 30 becomes 2 and 45 becomes 3, and integer
        // division rounds any other minute down to its quarter.
        wheels.get(2).setValue(minute / 15);
        // The day label is read before OK closes the dialog. It is then parsed with "EEE d MMM
        // yyyy" in the default locale, so the returned date is the one the customer saw.
        String shown = wheels.get(0).getDisplayedValues()[day];
        press(DialogInterface.BUTTON_POSITIVE);
        return LocalDate.parse(shown, DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.getDefault()));
    }

    /** Presses a button of the dialog shown last. */
    private void press(int which) {
        TripFixture.press(which);
        AppDriver.settle(dashboard);
    }

    private List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or one already dismissed, gives an empty list, so the contains checks fail
        // instead of throwing.
        return d == null || !d.isShowing() ? new ArrayList<>() : AppDriver.texts(d.getWindow().getDecorView());
    }

    private void tap(int id) {
        AppDriver.tap(dashboard, id);
        AppDriver.settle(dashboard);
    }

    private JsonObject onlyTrip() {
        List<String> ids = AppDriver.backend.store().tripIds(customerId);
        // Fails unless the customer has exactly one trip, then loads that trip's JSON.
        assertEquals(1, ids.size());
        return TripFixture.json(ids.get(0));
    }

    private static String str(int id) {
        return AppDriver.app().getString(id);
    }
}
