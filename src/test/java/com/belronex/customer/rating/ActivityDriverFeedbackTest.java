/*
 * Robolectric tests of the screen where a customer rates the driver of a completed trip. The
 * screen can be reached from the trip card, from the trip details and from a past trip's summary.
 * Each test then checks what reaches the backend store: a trimmed review and the star count as a
 * string. A zero rating reads back as one star, an empty review raises a dialog that can either
 * return to the review or send as is, and a refused submission leaves the screen open. Each test
 * signs in its own phone number, so its trips don't mix with other tests' in the shared store.
 */
package com.belronex.customer.rating;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.network.NetworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.backend.BackendStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityDriverFeedbackTest {

    /**
     * Read after each submit to see the JSON the backend holds for the trip.
     */
    private BackendStore store;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        store = AppDriver.backend.store();
    }

    @Test
    public void fromTheTripCardTheCustomerRatesTheDriver() throws Exception {
        // The returned id is the key used to read the trip back from the store.
        String tripId = TripFixture.completedTrip(AppDriver.signIn("+15550017001"), "+15550017002");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlRate);
        Activity rating = shown(AppDriver.next(dashboard));

        ((RatingBar) rating.findViewById(R.id.driverRatingBar)).setRating(3);
        ((EditText) rating.findViewById(R.id.edReview)).setText("  Late but friendly ");
        rating.findViewById(R.id.rlSubmit).performClick();
        // The screen finishing marks a successful submit, so the store is checked only after it.
        AppDriver.waitFor(rating::isFinishing);
        // The review "  Late but friendly " is stored trimmed, and the 3 stars arrive as the
        // string "3"; the trip JSON is the failure message.
        assertTrue(store.tripJson(tripId), store.tripJson(tripId).contains("\"review\":\"Late but friendly\",\"customerRating\":\"3\""));
    }

    @Test
    public void fromTheTripDetailsTheRatingScreenOpensForThatTrip() throws Exception {
        TripFixture.completedTrip(AppDriver.signIn("+15550017011"), "+15550017012");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlTripDetails);
        // The trip details open inside the dashboard itself, which is why the rate button is
        // looked up on the dashboard.
        dashboard.findViewById(R.id.rlRateDriver).performClick();
        // Running queued work lets the started rating screen be recorded before it is fetched.
        AppDriver.idle();
        shown(AppDriver.next(dashboard));
    }

    @Test
    public void fromAPastTripsSummaryTheRatingScreenOpensForThatTrip() throws Exception {
        TripFixture.completedTrip(AppDriver.signIn("+15550017021"), "+15550017022");
        Activity dashboard = TripFixture.tripHistory(1);
        TripFixture.tap(dashboard, 0, R.id.rlBackMain);
        // The summary loads asynchronously, so the test waits until the rating row both exists and
        // is clickable.
        AppDriver.waitFor(() -> dashboard.findViewById(R.id.rlDriverRating) != null && dashboard.findViewById(R.id.rlDriverRating).isClickable());
        dashboard.findViewById(R.id.rlDriverRating).performClick();
        AppDriver.idle();
        shown(AppDriver.next(dashboard));
    }

    @Test
    public void noStarsCountAsOneAndAnEmptyReviewIsSentOnlyWhenTheCustomerSaysNextTime() throws Exception {
        String tripId = TripFixture.completedTrip(AppDriver.signIn("+15550017031"), "+15550017032");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlRate);
        Activity rating = shown(AppDriver.next(dashboard));
        RatingBar stars = (RatingBar) rating.findViewById(R.id.driverRatingBar);
        stars.setRating(0);
        // The bar reads back 1 after being set to 0, so an untouched rating is sent as one star.
        assertEquals(1f, stars.getRating(), 0f);

        rating.findViewById(R.id.rlSubmit).performClick();
        // With an empty review, submitting raises a dialog instead of sending.
        TripFixture.press(DialogInterface.BUTTON_POSITIVE); // "Sure": back to the review
        assertFalse(rating.isFinishing());
        // Choosing to go back leaves the screen open, and the trip is still unrated on the
        // backend.
        assertTrue(store.tripJson(tripId).contains("\"hasBeenRated\":\"false\""));

        rating.findViewById(R.id.rlSubmit).performClick();
        TripFixture.press(DialogInterface.BUTTON_NEGATIVE); // "Next time": send as it is
        AppDriver.waitFor(rating::isFinishing);
        // The empty review is sent as "" together with the one-star rating from above.
        assertTrue(store.tripJson(tripId).contains("\"review\":\"\",\"customerRating\":\"1\""));
    }

    @Test
    public void aRatingTheServerRefusesLeavesTheScreenOpen() throws Exception {
        String tripId = TripFixture.completedTrip(AppDriver.signIn("+15550017041"), "+15550017042");
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlRate);
        Activity rating = shown(AppDriver.next(dashboard));
        // Meanwhile the trip was rated elsewhere, so the server refuses a second rating.
        new NetworkService(AppDriver.app()).getAPI().sendDriverRating(new DriverRatingModel("ok", 5), tripId).execute();

        ((EditText) rating.findViewById(R.id.edReview)).setText("Great");
        // This submit is refused because the trip already holds the five-star rating sent straight
        // through the API just above.
        rating.findViewById(R.id.rlSubmit).performClick();
        // The loading overlay being hidden marks the end of the request; only then is the screen
        // checked for still being open.
        AppDriver.waitFor(() -> rating.findViewById(R.id.rlLoading).getVisibility() != View.VISIBLE);
        assertFalse(rating.isFinishing());
    }

    /** The rating screen once it shows the trip's driver, cost and duration. */
    private static Activity shown(Activity rating) {
        // The started activity must be exactly this class, not just any rating screen.
        assertEquals(ActivityDriverFeedback_.class, rating.getClass());
        // Trip data loads asynchronously; the screen text lists the driver's name, the "Cost"
        // label and the fare on consecutive lines.
        AppDriver.waitFor(() -> AppDriver.screen(rating).contains("Dan Driver\nCost\n$120.00"));
        return rating;
    }
}
