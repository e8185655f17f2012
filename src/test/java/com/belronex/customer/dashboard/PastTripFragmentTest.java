package com.belronex.customer.dashboard;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PastTripFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void tripHistoryListsTenPastTripsAndTheNextPageAtTheEnd() throws Exception {
        Trips trips = new Trips(AppDriver.signIn("+15550123001"));
        String last = null;
        for (int i = 0; i < 11; i++) {
            last = trips.completed();
        }
        String invoice = JsonParser.parseString(AppDriver.backend.store().tripJson(last)).getAsJsonObject().get("invoiceId").getAsString();
        Activity dashboard = openTripHistory();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.rvAvailaibleTrips);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        layOut(list);
        assertTrue(AppDriver.texts(list).contains("Invoice #" + invoice));
        assertTrue(AppDriver.texts(list).contains("$120.00"));

        list.scrollToPosition(9);
        layOut(list);
        list.fling(0, -2000);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    /** Signed in, from the app's start to Settings, then Trip history. */
    private static Activity openTripHistory() {
        Activity splash = AppDriver.launch();
        AppDriver.advance(3000);
        ActivityDashboard dashboard = (ActivityDashboard) AppDriver.next(splash);
        dashboard.getSupportFragmentManager().findFragmentByTag(dashboard.getString(R.string.fragment_tag_dashboard))
                .getView().findViewById(R.id.rlSettings).performClick();
        AppDriver.idle();
        dashboard.findViewById(R.id.rlTripHistory).performClick();
        AppDriver.idle();
        return dashboard;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
