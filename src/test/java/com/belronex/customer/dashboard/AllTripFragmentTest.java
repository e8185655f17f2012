/*
 * Robolectric tests for the My trips list on the dashboard. One test checks ordering after a
 * pull-to-refresh and a live bid counter update; the other checks that cached rows stay listed
 * after the server refuses the key. The helpers lay out the list through `TripFixture` before
 * reading it: `rows` counts the adapter's items, and `pullToRefresh` calls the swipe layout's
 * refresh listener directly.
 */
package com.belronex.customer.dashboard;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllTripFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void myTripsListsTheTripsWithNewBidsAndPullToRefreshBringsNewOnes() throws Exception {
        String customer = AppDriver.signIn("+15550121001");
        TripFixture.bookedTrip(customer, "+15550121091");
        // One booked trip is listed; its row shows the driver name "Dan".
        Activity dashboard = TripFixture.dashboard(1);
        assertTrue(AppDriver.texts(TripFixture.row(TripFixture.trips(dashboard), 0)).contains("Dan"));

        // The new pending trip is listed above the booked one, on the card that showed its driver.
        String pending = TripFixture.pendingTrip(customer);
        pullToRefresh(dashboard);
        // The refresh is asynchronous, so the test waits for the second row before checking the
        // order.
        AppDriver.waitFor(() -> rows(dashboard) == 2);
        assertFalse(AppDriver.texts(TripFixture.row(TripFixture.trips(dashboard), 0)).contains("Dan"));
        assertTrue(AppDriver.texts(TripFixture.row(TripFixture.trips(dashboard), 1)).contains("Dan"));

        // A bid from a newly added driver reaches the open list without the test refreshing it;
        // the list then shows the counter "New Bids (1)".
        AppDriver.backend.store().placeBid(pending, AppDriver.backend.store().addDriver("Rosa", "Diaz", "+15550121002", "ANDROID"), 35, 0.5, 3.0);
        AppDriver.waitFor(() -> AppDriver.texts(list(dashboard)).contains("New Bids (1)"));
    }

    @Test
    public void theCachedTripsStayShownWhenTheServerRefuses() throws Exception {
        TripFixture.pendingTrip(AppDriver.signIn("+15550121003"));
        TripFixture.dashboard(1);

        // Replaces the stored API key with one the backend refuses. `commit` writes synchronously,
        // so the new dashboard reads the bad key.
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putString("API_KEY", "revoked").commit();
        Activity again = AppDriver.start(new android.content.Intent(AppDriver.app(), ActivityDashboard_.class));
        // A visible `rlNoTrip` marks the end of the refused load; the cached row must still be
        // listed after it.
        AppDriver.waitFor(() -> again.findViewById(R.id.rlNoTrip).getVisibility() == View.VISIBLE);
        assertEquals(1, rows(again));
        // The address text contains two spaces before the city, exactly as the row shows it.
        assertTrue(AppDriver.texts(list(again)).contains("1 Pine St  Seattle WA"));
    }

    private static RecyclerView list(Activity dashboard) {
        return TripFixture.layOut(TripFixture.trips(dashboard), 4000);
    }

    private static int rows(Activity dashboard) {
        RecyclerView.Adapter<?> adapter = list(dashboard).getAdapter();
        // Gives -1 while no adapter is set, so a wait for a real count keeps polling instead of
        // failing.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The swipe-down gesture ends in the layout's refresh listener. */
    private static void pullToRefresh(Activity dashboard) throws Exception {
        // Reads the private `mListener` field by reflection; this depends on that field's name in
        // the support library's `SwipeRefreshLayout`.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(dashboard.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }
}
