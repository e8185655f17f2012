/*
 * A Robolectric test of the dashboard's main fragment. Its tab bar swaps the visible child
 * fragment between trips, invite and settings, and Book a trip adds the new-trip fragment to the
 * activity. `tap` clicks inside the tab bar and idles so fragment transactions run. `shownTab`
 * reports the first visible child fragment of the fragment tagged `fragment_tag_dashboard`.
 */
package com.belronex.customer.dashboard;

import android.support.v4.app.Fragment;
import android.view.View;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.invite.InviteFragment_;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.newtrip.CreateTripFragment_;
import com.belronex.customer.settings.SettingsFragment_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DashboardMainFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void theTabsSwitchBetweenTripsInviteAndSettingsAndBookATripOpensTheNewTrip() throws Exception {
        AppDriver.signIn("+15550122001");
        ActivityDashboard dashboard = TripFixture.dashboard();
        // The signed-in customer's data is kept as a parcelable in the saved settings state under
        // the `info_bundle_customer_data` key.
        BeansCustomerInfoResult customer = dashboard.getSavedSettingsState().getParcelable(dashboard.getString(R.string.info_bundle_customer_data));
        assertEquals("Ann", customer.getFirstName());
        assertEquals(AllTripFragment_.class, shownTab(dashboard));

        tap(dashboard, R.id.rlInvite);
        assertEquals(InviteFragment_.class, shownTab(dashboard));
        tap(dashboard, R.id.rlSettings);
        assertEquals(SettingsFragment_.class, shownTab(dashboard));
        tap(dashboard, R.id.rlMyTrip);
        assertEquals(AllTripFragment_.class, shownTab(dashboard));

        tap(dashboard, R.id.rlBookTrip);
        // The new-trip fragment is looked up in the activity's support fragment manager by tag,
        // not among the tab fragments.
        assertEquals(CreateTripFragment_.class, dashboard.getSupportFragmentManager()
                .findFragmentByTag(dashboard.getString(R.string.fragment_tag_newtrip)).getClass());
    }

    private static Fragment main(ActivityDashboard dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentByTag(dashboard.getString(R.string.fragment_tag_dashboard));
    }

    /** Taps a view of the tab bar (the invite screen has an rlInvite of its own). */
    private static void tap(ActivityDashboard dashboard, int id) {
        // The search is confined to `rlMyTrip`'s parent, the tab bar, so it cannot match an id
        // inside a tab's content.
        View bar = (View) main(dashboard).getView().findViewById(R.id.rlMyTrip).getParent();
        bar.findViewById(id).performClick();
        // Idling lets the tab switch's fragment transaction commit before the test checks it.
        AppDriver.idle();
    }

    private static Class<?> shownTab(ActivityDashboard dashboard) {
        // Hidden tabs report `isVisible` false, so the first visible child is the shown tab; null
        // means none is visible.
        for (Fragment f : main(dashboard).getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass();
            }
        }
        return null;
    }
}
