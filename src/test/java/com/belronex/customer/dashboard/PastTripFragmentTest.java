/*
 * A Robolectric test of trip history paging. Eleven completed trips exist; the first page of ten
 * must include the last trip's invoice, and reaching the end of the list must load the eleventh.
 */
package com.belronex.customer.dashboard;

import android.support.v7.widget.RecyclerView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.TripFixture;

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
        String customer = AppDriver.signIn("+15550123001");
        String last = null;
        // Eleven trips, one more than a page of ten, so a second page is needed.
        for (int i = 0; i < 11; i++) {
            last = TripFixture.completedTrip(customer, "+15550123091");
        }
        String invoice = TripFixture.json(last).get("invoiceId").getAsString();
        RecyclerView list = TripFixture.layOut(TripFixture.trips(TripFixture.tripHistory(10)), 800);
        assertTrue(AppDriver.texts(list).contains("Invoice #" + invoice));
        assertTrue(AppDriver.texts(list).contains("$120.00"));

        // Scrolls to the tenth row, the last one of the page, lays the list out again, and flings.
        // The wait then passes once the adapter holds all eleven trips.
        list.scrollToPosition(9);
        TripFixture.layOut(list, 800);
        list.fling(0, -2000);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }
}
