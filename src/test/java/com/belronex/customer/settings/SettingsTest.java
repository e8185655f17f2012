/*
 * Robolectric tests that sign a customer in through AppDriver, open the dashboard's Settings tab,
 * work its rows and forms by tapping views and typing into EditTexts, and then check the result.
 * The result is read on screen, from the latest toast, or on the back end through a fresh
 * NetworkService API or AppDriver.backend's store. Each test signs in with its own phone number,
 * so each one works on a separate customer. Steps that depend on a network answer wait with
 * AppDriver.waitFor for a visible condition rather than sleeping for a fixed time.
 */
package com.belronex.customer.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.vehicledetail.NewVehicleModel;
import com.zendesk.sdk.support.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any signIn call the test makes.
        AppDriver.setUp();
    }

    /** Once the vehicle list has loaded, the hub counts the customer's vehicles. */
    @Test
    public void hubCountsTheVehiclesTheListLoaded() throws Exception {
        String id = AppDriver.signIn("+15550016201");
        // The vehicle is added through the API before the screen opens, so the list loaded later
        // holds exactly one entry and the hub is expected to show "1".
        api().addVehicle(new NewVehicleModel("Civic", "ABC123", "Automatic"), id).execute();
        ActivityDashboard dash = openSettings();
        AppDriver.tap(dash, R.id.rlCar);
        // The back press comes only once the dashboard holds saved vehicle-list state, which is
        // how the test knows the list has loaded.
        AppDriver.waitFor(() -> dash.getSavedVehicleFragmentState() != null);
        dash.onBackPressed();
        // Runs the queued main-looper work so the hub's count label is updated before it is read.
        AppDriver.idle();
        assertEquals("1", AppDriver.text(dash, R.id.txtCarVal));
    }

    /** The contact is saved on the back end and pre-fills the screen next time. */
    @Test
    public void emergencyContactIsSavedAndShownNextTime() throws Exception {
        String id = AppDriver.signIn("+15550016202");
        ActivityDashboard dash = openSettings();
        AppDriver.tap(dash, R.id.rlEmergencyContact);
        // The phone is left empty, which the checks accept because the phone is optional.
        type(dash, "Jo", "Park", "jo@example.com", "");
        AppDriver.tap(dash, R.id.toolbar_done_txt);
        // The phone field leaving the view tree is the sign that the save finished and the form
        // closed.
        AppDriver.waitFor(() -> dash.findViewById(R.id.edPhone) == null);
        assertEquals("Sucessfully updated", ShadowToast.getTextOfLatestToast());
        // Reads the contact back from the server rather than from the UI, proving that the save
        // reached the back end.
        assertEquals("Jo", api().getCustomerInfo(id).execute().body().getEmergencyContact().getFirstName());

        // Waits for the dashboard's saved settings state, then reopens Emergency contact from the
        // Settings tab so the form is rebuilt and must be filled from the stored contact.
        AppDriver.waitFor(() -> dash.getSavedSettingsState() != null);
        AppDriver.tap(dash, R.id.rlSettings);
        AppDriver.tap(dash, R.id.rlEmergencyContact);
        assertEquals("jo@example.com", ((EditText) dash.findViewById(R.id.edEmail)).getText().toString());
    }

    /** Checks (untrimmed, phone optional), and a contact the back end refuses can be corrected and saved. */
    @Test
    public void emergencyContactNeedsNamesAndEmailAndSurvivesARefusal() throws Exception {
        String id = AppDriver.signIn("+15550016203");
        ActivityDashboard dash = openSettings();
        AppDriver.tap(dash, R.id.rlEmergencyContact);
        // Each row holds first name, last name, email and the expected toast. Exactly one of the
        // three fields is empty per row, and a phone is given, so only that empty field can cause
        // the message.
        String[][] cases = {{"", "Park", "jo@example.com", "Please enter first name"},
                {"Jo", "", "jo@example.com", "Please enter last name"},
                {"Jo", "Park", "", "Please enter email"}};
        for (String[] c : cases) {
            type(dash, c[0], c[1], c[2], "5550100");
            AppDriver.tap(dash, R.id.toolbar_done_txt);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A single space passes the local first-name check because it is not trimmed, so the
        // request goes out; the null contact read afterwards shows that the back end did not store
        // it.
        type(dash, " ", "Park", "jo@example.com", "");
        AppDriver.tap(dash, R.id.toolbar_done_txt);
        // settle lets the refused request finish before the server is queried.
        AppDriver.settle(dash);
        assertNull(api().getCustomerInfo(id).execute().body().getEmergencyContact());

        // The form is still open after the refusal, so the corrected values are typed into the
        // same screen and submitted again.
        type(dash, "Jo", "Park", "jo@example.com", "");
        AppDriver.tap(dash, R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> dash.findViewById(R.id.edPhone) == null);
        assertEquals("Park", api().getCustomerInfo(id).execute().body().getEmergencyContact().getLastName());
    }

    /** The feedback is sent trimmed and the screen closes; blank feedback is refused. */
    @Test
    public void feedbackIsSentTrimmedAndBlankIsRefused() throws Exception {
        String id = AppDriver.signIn("+15550016204");
        ActivityDashboard dash = openSettings();
        AppDriver.tap(dash, R.id.rlFeedback);
        ((EditText) dash.findViewById(R.id.edFeedback)).setText("   ");
        // Spaces alone count as blank, so the toast appears and the screen stays open for the next
        // attempt.
        AppDriver.tap(dash, R.id.rlSubmit);
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());

        ((EditText) dash.findViewById(R.id.edFeedback)).setText("  Great driver, thanks  ");
        AppDriver.tap(dash, R.id.rlSubmit);
        AppDriver.waitFor(() -> dash.findViewById(R.id.edFeedback) == null);
        // The store must hold exactly one entry with the surrounding spaces removed, so untrimmed
        // text or a second submission would fail this check.
        assertEquals(Collections.singletonList("Great driver, thanks"), AppDriver.backend.store().feedback(id));
    }

    /** Help opens the support screen with its subject; the top row opens the ride-share page. */
    @Test
    public void helpAndRideShareRowsOpenTheirScreens() throws Exception {
        AppDriver.signIn("+15550016205");
        ActivityDashboard dash = openSettings();
        AppDriver.tap(dash, R.id.rlHelp);
        // AppDriver.next returns the activity that the tap started, here the support SDK's screen.
        Activity help = AppDriver.next(dash);
        assertEquals(SupportActivity.class, help.getClass());
        // The subject is looked for in the support screen's rendered view tree, not in the intent
        // that started it.
        assertTrue(AppDriver.texts(help.getWindow().getDecorView()).contains("Support request"));

        AppDriver.tap(dash, R.id.rlMainTop);
        // The top row starts an external ACTION_VIEW intent rather than an app screen, so the test
        // reads it from the activity's queue of started intents.
        Intent view = shadowOf(dash).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, dash.getString(R.string.new_rideshare_app_url)),
                Arrays.asList(view.getAction(), view.getDataString()));
    }

    /** Signed in, from the launcher to the dashboard and its Settings tab, once the customer is loaded. */
    private static ActivityDashboard openSettings() {
        // TripFixture.dashboard returns the dashboard activity that every later tap and lookup
        // acts on.
        ActivityDashboard dash = TripFixture.dashboard();
        AppDriver.tap(dash, R.id.rlSettings);
        return dash;
    }

    /**
     * Sets all four emergency-contact fields on every call so that values from an earlier attempt
     * do not carry over.
     */
    private static void type(Activity a, String first, String last, String email, String phone) {
        ((EditText) a.findViewById(R.id.edFname)).setText(first);
        ((EditText) a.findViewById(R.id.edLname)).setText(last);
        ((EditText) a.findViewById(R.id.edEmail)).setText(email);
        ((EditText) a.findViewById(R.id.edPhone)).setText(phone);
    }

    private static NetworkService.NetworkAPI api() {
        // A new NetworkService is built from the app context on each call, so the test's reads and
        // writes go through the same API interface that the app uses.
        return new NetworkService(AppDriver.app()).getAPI();
    }
}
