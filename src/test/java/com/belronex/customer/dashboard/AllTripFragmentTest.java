package com.belronex.customer.dashboard;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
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
        Trips trips = new Trips(customer);
        String pending = trips.pending();
        Activity dashboard = openDashboard();
        AppDriver.waitFor(() -> rows(dashboard) == 1);
        assertTrue(AppDriver.texts(list(dashboard)).contains("1 Pine St  Seattle WA"));

        AppDriver.backend.store().placeBid(pending, AppDriver.backend.store().addDriver("Rosa", "Diaz", "+15550121002", "ANDROID"), 35, 0.5, 3.0);
        AppDriver.waitFor(() -> AppDriver.texts(list(dashboard)).contains("New Bids (1)"));

        trips.booked();
        pullToRefresh(dashboard);
        AppDriver.waitFor(() -> rows(dashboard) == 2);
    }

    @Test
    public void theCachedTripsStayShownWhenTheServerRefuses() throws Exception {
        new Trips(AppDriver.signIn("+15550121003")).pending();
        Activity first = openDashboard();
        AppDriver.waitFor(() -> rows(first) == 1);

        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit().putString("API_KEY", "revoked").commit();
        Activity again = AppDriver.start(new android.content.Intent(AppDriver.app(), ActivityDashboard_.class));
        AppDriver.waitFor(() -> again.findViewById(R.id.rlNoTrip).getVisibility() == View.VISIBLE);
        assertEquals(1, rows(again));
        assertTrue(AppDriver.texts(list(again)).contains("1 Pine St  Seattle WA"));
    }

    private static Activity openDashboard() {
        Activity splash = AppDriver.launch();
        AppDriver.advance(3000);
        return AppDriver.next(splash);
    }

    private static RecyclerView list(Activity dashboard) {
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.rvAvailaibleTrips);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static int rows(Activity dashboard) {
        RecyclerView.Adapter<?> adapter = list(dashboard).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The swipe-down gesture ends in the layout's refresh listener. */
    private static void pullToRefresh(Activity dashboard) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(dashboard.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }
}
