/*
 * Robolectric tests in which changes made through the backend store show up in the app without any
 * user action. The changes are bids placed and withdrawn, a trip activated, started, extended and
 * ended, and edits accepted or rejected. Each test opens the screen concerned, or none, changes
 * the store, then idles or waits until the expected text, view state, dialog or notification
 * appears. A trip ended while no screen is shown arrives as a notification whose intent leads to
 * the rating screen.
 */
package com.belronex.customer.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.bids.BidsDashboard;
import com.belronex.customer.rating.ActivityDriverFeedback_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.backend.BackendStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    /**
     * Each test makes its changes through the store; the app learns of them only through its own
     * listeners.
     */
    private BackendStore store;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        store = AppDriver.backend.store();
    }

    @Test
    public void aBidPlacedByADriverAppearsOnTheOpenBidsScreenAndGoesWhenWithdrawn() throws Exception {
        String tripId = TripFixture.pendingTrip(AppDriver.signIn("+15550015001"));
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlBids);
        BidsDashboard bids = (BidsDashboard) AppDriver.next(dashboard);
        // The bid is placed only once the first load is over, so it arrives as an update rather
        // than as part of that load.
        AppDriver.waitFor(() -> bids.findViewById(R.id.rlLoading).getVisibility() != View.VISIBLE);

        String bidId = store.placeBid(tripId, store.addDriver("Rosa", "Diaz", "+15550015002", "ANDROID"), 35, 0.5, 3.0);
        // Idling lets the app process the update before the screen text is checked.
        AppDriver.idle();
        assertTrue(AppDriver.screen(bids).contains("Rosa\n3.0 km away"));

        store.withdrawBid(bidId);
        AppDriver.idle();
        // A withdrawn bid leaves no trace of the driver on the screen.
        assertFalse(AppDriver.screen(bids).contains("Rosa"));
    }

    @Test
    public void aNewBidMarksTheTripOnMyTrips() throws Exception {
        String tripId = TripFixture.pendingTrip(AppDriver.signIn("+15550015011"));
        Activity dashboard = TripFixture.dashboard(1);

        store.placeBid(tripId, store.addDriver("Rosa", "Diaz", "+15550015012", "ANDROID"), 35, 0.5, 3.0);
        AppDriver.idle();
        // The dashboard card counts the single bid in its label.
        assertTrue(AppDriver.screen(dashboard).contains("New Bids (1)"));
    }

    @Test
    public void aTripTheDriverMovesOnShowsOnMyTrips() throws Exception {
        String tripId = TripFixture.bookedTrip(AppDriver.signIn("+15550015021"), "+15550015022");
        Activity dashboard = TripFixture.dashboard(1);
        // A booked trip is listed under "Upcoming" before the driver moves it.
        assertTrue(AppDriver.screen(dashboard).contains("Upcoming"));

        store.activateTrip(tripId); // on the way: the card can be tracked, it has no progress bar yet
        AppDriver.waitFor(() -> AppDriver.screen(dashboard).contains("Current"));
        View card = TripFixture.row(TripFixture.trips(dashboard), 0);
        // An activated trip can be tracked but has no progress bar yet.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlTrack).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rlProgress).getVisibility());

        store.startTrip(tripId);
        // The row is looked up again on every poll, because the list may rebind its views as the
        // trip updates.
        store.extendTrip(tripId); // past its booked end: a full bar
        AppDriver.waitFor(() -> ((ProgressBar) TripFixture.row(TripFixture.trips(dashboard), 0)
                .findViewById(R.id.customProgressBar)).getProgress() == 100);
    }

    @Test
    public void aTripEndedByTheDriverOpensRateTheDriverAndTheRatingIsSent() throws Exception {
        String tripId = TripFixture.startedTrip(AppDriver.signIn("+15550015031"), "+15550015032");
        Activity dashboard = TripFixture.dashboard(1);

        store.endTrip(tripId);
        AppDriver.idle();
        // The end of the trip opens the rating screen from the dashboard on its own.
        Activity rating = AppDriver.next(dashboard);
        assertEquals(ActivityDriverFeedback_.class, rating.getClass());
        assertTrue(AppDriver.screen(rating).contains("Dan Driver"));

        ((RatingBar) rating.findViewById(R.id.driverRatingBar)).setRating(5);
        ((EditText) rating.findViewById(R.id.edReview)).setText("Smooth ride ");
        rating.findViewById(R.id.rlSubmit).performClick();
        AppDriver.waitFor(rating::isFinishing);
        // The trailing space of "Smooth ride " is trimmed, and five stars arrive as "5".
        assertTrue(store.tripJson(tripId), store.tripJson(tripId).contains("\"review\":\"Smooth ride\",\"customerRating\":\"5\""));
    }

    @Test
    public void whileNoScreenIsShownATripEndIsANotificationThatOpensRateTheDriver() throws Exception {
        String tripId = TripFixture.startedTrip(AppDriver.signIn("+15550015041"), "+15550015042");
        // No dashboard is open here, so the trip end must arrive as a notification.
        store.endTrip(tripId);
        AppDriver.idle();

        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ended = null;
        // The notification is chosen by its text; if none matches, ended stays null and the next
        // line fails with a NullPointerException.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("Your trip has ended. Rate your driver".equals(String.valueOf(shadowOf(n).getContentText()))) {
                ended = n;
            }
        }
        // Starting the notification's saved intent opens the dashboard as a tap on the
        // notification would.
        Activity dashboard = AppDriver.start(shadowOf(ended.contentIntent).getSavedIntent());
        Intent next;
        // When no rating screen is ever started, getNextStartedActivity returns null and the loop
        // fails on next.getComponent.
        do { // the dashboard also shows its one-time edit intro
            next = shadowOf(dashboard).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(ActivityDriverFeedback_.class.getName()));
        assertTrue(AppDriver.screen(AppDriver.start(next)).contains("Dan Driver"));
    }

    @Test
    public void anEditTheDriverAcceptsIsShownOnTheTripDetails() throws Exception {
        String customerId = AppDriver.signIn("+15550015061");
        String tripId = TripFixture.bookedTrip(customerId, "+15550015062");
        TripFixture.askEdit(customerId, tripId, "Please bring a charger");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlTripDetails);
        TextView notes = dashboard.findViewById(R.id.txtTripNotesHint);
        assertEquals(dashboard.getColor(R.color.color_green), notes.getCurrentTextColor()); // still to be answered

        store.acceptEdit(tripId);
        // The hint turns from green to the general text colour once the driver accepts, and it
        // then shows the requested note.
        AppDriver.waitFor(() -> notes.getCurrentTextColor() == dashboard.getColor(R.color.color_general_text));
        assertEquals("Please bring a charger", notes.getText().toString());
    }

    @Test
    public void anEditTheDriverRejectsIsToldOnTheTripDetails() throws Exception {
        String customerId = AppDriver.signIn("+15550015051");
        String tripId = TripFixture.bookedTrip(customerId, "+15550015052");
        TripFixture.askEdit(customerId, tripId, "Please bring a charger");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlTripDetails);

        store.rejectEdit(tripId, "Sorry, I can't do that");
        AppDriver.idle();
        // The dialog reads as its title, the driver's message and the OK button, joined by
        // newlines.
        assertEquals("Trip Edit Rejected\nSorry, I can't do that\nOK", TripFixture.dialog());
    }
}
