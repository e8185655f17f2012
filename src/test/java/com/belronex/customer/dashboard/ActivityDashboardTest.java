/*
 * Robolectric tests that drive the dashboard against a replacement backend store: the startup
 * version check and push-token upload, the update screen, trip notifications delivered as intents
 * (including one opened offline), and the rate-this-app prompt. Each test signs in a customer,
 * sets up the store through the `store` field, and then either waits for the app's effect on the
 * store or checks what the dashboard started. `awaitStarted` and `startedSoFar` read the shadow's
 * queue of started activities, and each intent they read is removed from that queue. `tearDown`
 * clears the version settings so the next test begins without an update screen.
 */
package com.belronex.customer.dashboard;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

import replacement.backend.BackendStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDashboardTest {

    /**
     * Taken from the app driver's backend after `AppDriver.setUp`; tests write settings into it
     * and read back what the app sent.
     */
    private BackendStore store;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        store = AppDriver.backend.store();
    }

    @After
    public void tearDown() {
        // Clears every version setting with nulls and false, so a later test's dashboard does not
        // open the update screen.
        store.setAppVersion(null, null, false, null, null);
    }

    @Test
    public void startUpOffersTheUpdateAndRegistersTheNewPushToken() throws Exception {
        // The two trailing strings are the feature lines; the update screen is expected to show
        // them as a single text, each prefixed with "- " and ended by a newline.
        store.setAppVersion("9.0", null, true, "Book in two taps", null, "New calendar", "Live map");
        String customer = AppDriver.signIn("+15550120001");
        Activity dashboard = AppDriver.firstScreen();

        // The token reaches the store asynchronously, so the test waits for it, then checks it
        // equals the one the app saved in default shared preferences under the `app_gcm_key`
        // string.
        AppDriver.waitFor(() -> store.pushToken(customer) != null);
        assertEquals(PreferenceManager.getDefaultSharedPreferences(AppDriver.app())
                .getString(AppDriver.app().getString(R.string.app_gcm_key), ""), store.pushToken(customer));
        // Skips any other screens the dashboard started until it finds an `ActivityUpdate_`
        // intent, then launches that intent.
        Activity update = AppDriver.start(awaitStarted(dashboard, i -> isA(i, ActivityUpdate_.class)));
        assertEquals(View.VISIBLE, update.findViewById(R.id.rlCriticalUpdate).getVisibility());
        assertTrue(AppDriver.texts(update.findViewById(R.id.rlCriticalUpdate)).contains("Book in two taps"));
        assertTrue(AppDriver.texts(update.findViewById(R.id.rlCriticalUpdate)).contains("- New calendar\n- Live map\n"));
    }

    @Test
    public void onlyARetiredOrOutdatedVersionOpensTheUpdateScreen() throws Exception {
        String customer = AppDriver.signIn("+15550120002");
        Activity current = AppDriver.firstScreen();
        AppDriver.waitFor(() -> store.pushToken(customer) != null); // the version answer came
        // There is no wait here: the version answer has already come, so an update start would
        // already be queued.
        assertNull(startedSoFar(current, i -> isA(i, ActivityUpdate_.class)));

        store.setAppVersion("9.0", "5.0", false, null, null);
        // A fresh dashboard repeats the startup version check under the new settings, with "5.0"
        // as the second field.
        Activity retired = AppDriver.start(new Intent(AppDriver.app(), ActivityDashboard_.class));
        Activity update = AppDriver.start(awaitStarted(retired, i -> isA(i, ActivityUpdate_.class)));
        assertEquals(View.VISIBLE, update.findViewById(R.id.rlStale).getVisibility());
    }

    @Test
    public void aTripNotificationOpensThatTripAndALaterOneForAnotherTripReplacesIt() throws Exception {
        String customer = AppDriver.signIn("+15550120003");
        String first = TripFixture.bookedTrip(customer, "+15550120093"), second = TripFixture.bookedTrip(customer, "+15550120093");
        // `notified` marks the intent as coming from a notification for the first trip; `setup`
        // runs it through create, start and resume.
        ActivityController<ActivityDashboard_> dashboard = Robolectric.buildActivity(ActivityDashboard_.class, notified(first)).setup();
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.get().findViewById(R.id.fragment_container)).contains(day(first)));

        // `newIntent` delivers the second notification to the running activity instead of starting
        // another one.
        dashboard.newIntent(notified(second));
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.get().findViewById(R.id.fragment_container)).contains(day(second)));
    }

    @Test
    public void aTripNotificationOpenedOfflineShowsTheTripOnReturn() throws Exception {
        String trip = TripFixture.bookedTrip(AppDriver.signIn("+15550120005"), "+15550120095");
        ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network at setup, the notified trip cannot load; the network is restored
        // right after setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<ActivityDashboard_> dashboard = Robolectric.buildActivity(ActivityDashboard_.class, notified(trip)).setup();
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // Pausing and resuming runs the resume path again, now online, which is when the trip is
        // expected to appear.
        dashboard.pause().resume();
        AppDriver.waitFor(() -> AppDriver.texts(dashboard.get().findViewById(R.id.fragment_container)).contains(day(trip)));
    }

    @Test
    public void theRateThisAppPromptSendsEachAnswer() throws Exception {
        String customer = AppDriver.signIn("+15550120004");
        store.requestAppRating(customer);
        AppDriver.idle();
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Idling lets the rating request arrive as a notification; starting the first
        // notification's saved content intent opens the dashboard as a tap on it would.
        Activity dashboard = AppDriver.start(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());

        // Each answer maps to a stored state: negative to TRY_LATER, neutral to STOP, and positive
        // to SUBMITTED plus a market link.
        answer(DialogInterface.BUTTON_NEGATIVE);
        AppDriver.waitFor(() -> "TRY_LATER".equals(store.ratingState(customer)));
        store.requestAppRating(customer); // now on the shown dashboard
        answer(DialogInterface.BUTTON_NEUTRAL);
        AppDriver.waitFor(() -> "STOP".equals(store.ratingState(customer)));
        store.requestAppRating(customer);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitFor(() -> "SUBMITTED".equals(store.ratingState(customer)));
        // The returned intent is unused; only the wait for a VIEW of this app's market page
        // matters.
        awaitStarted(dashboard, i -> Uri.parse("market://details?id=" + AppDriver.app().getPackageName()).equals(i.getData()));
    }

    /**
     * Idles before reading the latest dialog so the prompt has been shown, and idles after the
     * click so the answer's work runs.
     */
    private static void answer(int button) {
        AppDriver.idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(button).performClick();
        AppDriver.idle();
    }

    private static boolean isA(Intent intent, Class<?> cls) {
        // Intents with no component, such as the market VIEW, give false instead of failing on the
        // null.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName());
    }

    /** Waits for an activity start that from asks for and that is wanted; others are passed over. */
    private static Intent awaitStarted(Activity from, Predicate<Intent> wanted) {
        // A one-element array because the lambda can only capture an effectively final local; it
        // keeps the result of the last poll.
        Intent[] found = new Intent[1];
        AppDriver.waitFor(() -> (found[0] = startedSoFar(from, wanted)) != null);
        return found[0];
    }

    /** The first wanted start that from asked for so far, or null. */
    private static Intent startedSoFar(Activity from, Predicate<Intent> wanted) {
        // Each `getNextStartedActivity` call removes the intent from the queue, so unwanted starts
        // are consumed and lost to later calls, and so is the match.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (wanted.test(i)) {
                return i;
            }
        }
        return null;
    }

    private static Intent notified(String tripId) {
        // Both extras are keyed by string resources, the same keys the dashboard reads.
        return new Intent(AppDriver.app(), ActivityDashboard_.class)
                .putExtra(AppDriver.app().getString(R.string.info_bundle_notified), true)
                .putExtra(AppDriver.app().getString(R.string.info_bundle_tripid), tripId);
    }

    /** The trip's day as trip details show it, in the trip's zone. */
    private String day(String tripId) {
        // The stored start time has no offset and is read as UTC. It is converted to Los Angeles
        // time before formatting, so an instant at 02:00 UTC is shown as the previous day.
        String start = TripFixture.json(tripId).get("scheduledStartTime").getAsString();
        return LocalDateTime.parse(start).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.of("America/Los_Angeles"))
                .format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy"));
    }
}
