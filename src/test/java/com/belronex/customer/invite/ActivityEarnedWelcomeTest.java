/*
 * Checks the screen a referrer sees when a friend she referred completes a first trip. Two
 * customers sign in against the test back end, and Bob records Ann's API key as his referrer.
 * Bob's booked trip is then started and ended on the back end, and only pushes addressed to Ann
 * reach the app. The test expects the activity opened from the dashboard to show the sign-up texts
 * and to finish when its bottom bar is tapped. The Invite tab must then show one booked trip.
 */
package com.belronex.customer.invite;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.profile.ProfileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityEarnedWelcomeTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /**
     * While Ann has the app open, the friend she referred finishes a first trip; the back end's push
     * opens "Bob Signed Up!", which closes back to the dashboard, where Invite now counts the completed trip.
     */
    @Test
    public void referralsFirstTripShowsTheSignedUpScreen() throws Exception {
        // Ann's API key, taken just below, is the referral key that Bob's referralUpdate call
        // records.
        String ann = AppDriver.signIn("+15550016501");
        String key = AppDriver.backend.store().apiKeyFor(ann);
        String bob = AppDriver.signIn("+15550016502");
        NetworkService.NetworkAPI api = new NetworkService(AppDriver.app()).getAPI();
        api.updateProfile(new ProfileModel("Bob", "Ray", "bob@example.com"), bob).execute();
        api.referralUpdate(bob, key).execute();
        String trip = TripFixture.bookedTrip(bob, "+15550016591");
        // Ann signs in again after Bob's setup, so the dashboard opened below runs as her.
        AppDriver.signIn("+15550016501");
        // This phone is Ann's: it receives only her pushes.
        AppDriver.backend.store().setPushSender((customerId, data) -> {
            if (customerId.equals(ann)) {
                AppDriver.push(customerId, data);
            }
        });
        ActivityDashboard dash = TripFixture.dashboard();

        // The trip is started before it is ended, and idle() then lets the push that results be
        // handled before the next screen is looked up.
        AppDriver.backend.store().startTrip(trip);
        AppDriver.backend.store().endTrip(trip);
        AppDriver.idle();
        // next(dash) gives the activity the dashboard started.
        Activity welcome = AppDriver.next(dash);
        assertEquals(ActivityEarnedWelcome_.class, welcome.getClass());
        assertTrue(AppDriver.texts(welcome.findViewById(android.R.id.content)).containsAll(
                java.util.Arrays.asList("Bob Signed Up!", "Your referral Bob signed up and")));
        // Tapping the bottom bar must only finish the welcome screen, leaving the dashboard
        // underneath for the Invite check.
        welcome.findViewById(R.id.rlBottom).performClick();
        assertTrue(welcome.isFinishing());

        dash.findViewById(R.id.rlInvite).performClick();
        // The figure is checked repeatedly until it reads "1", since the Invite tab may fill it in
        // after the tap.
        AppDriver.waitFor(() -> "1".equals(inviteFigure(dash, R.id.bookedTripValue)));
    }

    /**
     * The Invite fragment is a child of the dashboard fragment, so it is found in two tag lookups.
     * Its texts are joined with no separator, so the result is "1" only when the view holds just
     * that text.
     */
    private static String inviteFigure(ActivityDashboard dash, int id) {
        Fragment main = dash.getSupportFragmentManager().findFragmentByTag(dash.getString(R.string.fragment_tag_dashboard));
        View view = main.getChildFragmentManager().findFragmentByTag(dash.getString(R.string.fragment_tag_invite)).getView();
        return String.join("", AppDriver.texts(view.findViewById(id)));
    }
}
