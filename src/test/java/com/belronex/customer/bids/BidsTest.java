/*
 * Drives the bids screen end to end under Robolectric: each test signs a customer in, makes trips
 * and bids through TripFixture and the back-end replacement's store, starts the app to the
 * dashboard and opens one trip's bids. The first test checks how each tab orders the same two bids
 * and that choosing one opens the booking screen. The second checks that a new intent naming
 * another trip replaces the bids shown. The names helper reads driver names off a tab's laid-out
 * bid cards.
 */
package com.belronex.customer.bids;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.invite.NewTripReferralActivity_;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.rating.DriverRatingModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BidsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /**
     * Cy bids less, Bob drove this customer before and was rated; the tabs order the bids by
     * cost, experience, rating and use, and choosing Cy leads to booking Cy's bid.
     */
    @Test
    public void bidsAreOrderedPerTabAndOneIsChosen() throws Exception {
        String customer = AppDriver.signIn("+15551700001");
        String earlier = TripFixture.pendingTrip(customer);
        String bob = TripFixture.bid(earlier, "Bob", 40);
        // Booking, driving and rating Bob on an earlier trip gives him a completed trip, a 5-star
        // rating and prior use by this customer, so he should lead those tabs while Cy, at $30
        // against $40, leads the cost tab.
        TripFixture.book(earlier, "Bob");
        AppDriver.backend.store().startTrip(earlier);
        AppDriver.backend.store().endTrip(earlier);
        new NetworkService(AppDriver.app()).getAPI().sendDriverRating(new DriverRatingModel("Great", 5), earlier).execute();
        String trip = TripFixture.trip(customer, Duration.ofDays(3));
        AppDriver.backend.store().placeBid(trip, bob, 40, 0.5, 3.5);
        TripFixture.bid(trip, "Cy", 30);
        // Waits until "My trips" lists two rows before tapping one.
        Activity dashboard = TripFixture.dashboard(2);

        TripFixture.tap(dashboard, 1, R.id.rlBids);
        BidsDashboard bids = (BidsDashboard) AppDriver.next(dashboard);
        // The bids load asynchronously, so both cards must be bound before any order is compared.
        AppDriver.waitFor(() -> names(bids, BidCostFragment.class).size() == 2);

        assertEquals(Arrays.asList("Cy", "Bob"), names(bids, BidCostFragment.class));
        assertEquals(Arrays.asList("Bob", "Cy"), names(bids, DriverExperianceFragment.class));
        assertEquals(Arrays.asList("Bob", "Cy"), names(bids, DriverRatingFragment.class));
        assertEquals(Arrays.asList("Bob", "Cy"), names(bids, DriverUsedBeforeFragment.class));
        Fragment cost = TripFixture.bidsTab(bids, BidCostFragment.class);
        // Tapping Cy's card, row 0 of the cost tab, fills the bottom sheet read next.
        TripFixture.row(list(cost), 0).findViewById(R.id.rlBackMain).performClick();
        String sheet = String.join("\n", AppDriver.texts(cost.getView().findViewById(R.id.bottom_sheet_driver)));
        // $120.00 is Cy's $30 hourly rate times the four hours every TripFixture.trip lasts; "0
        // trips completed" holds because TripFixture.bid makes Cy a new driver.
        assertTrue(sheet, sheet.contains("Cy\n3.5 km away\n0 trips completed\n$30\n$120.00\nTrip duration: 4 hr 0 min"));
        // The bottom button books the chosen bid; idle runs what follows, and next starts the
        // screen it asked for.
        cost.getView().findViewById(R.id.rlBottom).performClick();
        AppDriver.idle();

        Activity booking = AppDriver.next(bids);
        assertEquals(NewTripReferralActivity_.class, booking.getClass());
        assertTrue(AppDriver.screen(booking), AppDriver.screen(booking).contains("Cy\nRate\n$30/hour"));
    }

    /** A bid notification for another trip, tapped while one trip's bids are open, shows that trip's bids alone. */
    @Test
    public void aBidNotificationForAnotherTripShowsThatTripAlone() throws Exception {
        String customer = AppDriver.signIn("+15551700002");
        String first = TripFixture.pendingTrip(customer), second = TripFixture.pendingTrip(customer);
        TripFixture.bid(first, "Cy", 30);
        Activity dashboard = TripFixture.dashboard(2);
        TripFixture.tap(dashboard, 0, R.id.rlBids);
        BidsDashboard bids = (BidsDashboard) AppDriver.next(dashboard);
        AppDriver.waitFor(() -> names(bids, BidCostFragment.class).equals(Arrays.asList("Cy")));

        TripFixture.bid(second, "Bob", 40);
        // Like a tapped bid notification, the intent reaches the already running bids screen and
        // names the second trip.
        AppDriver.newIntent(bids, new Intent(AppDriver.app(), BidsDashboard_.class).putExtra(bids.getString(R.string.info_bundle_tripid), second));
        AppDriver.waitFor(() -> names(bids, BidCostFragment.class).equals(Arrays.asList("Bob")));
        // A later bid on the first trip must not bring that trip's bids back: after idle the list
        // still shows Bob alone.
        TripFixture.bid(first, "Dan", 35);
        AppDriver.idle();
        assertEquals(Arrays.asList("Bob"), names(bids, BidCostFragment.class));
    }

    private static RecyclerView list(Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.rvBids);
    }

    /** The drivers' names on a tab's bid cards, top to bottom. */
    private static List<String> names(Activity bids, Class<? extends Fragment> type) {
        RecyclerView list = list(TripFixture.bidsTab(bids, type));
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list, so waitFor keeps polling instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // row lays the list out 4000 pixels high so that each card is bound before its name is
            // read.
            out.add(((TextView) TripFixture.row(list, i).findViewById(R.id.txtDriverName)).getText().toString());
        }
        return out;
    }
}
