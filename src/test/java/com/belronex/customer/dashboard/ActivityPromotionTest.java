package com.belronex.customer.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityPromotionTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void aPromotionOrAnAdminMessageIsShownAndClosingReturnsToTheDashboard() throws Exception {
        AppDriver.signIn("+15550125001");
        Activity splash = AppDriver.launch();
        AppDriver.advance(3000);
        AppDriver.next(splash);

        Bundle promotion = new Bundle();
        promotion.putString(string(R.string.info_bundle_promotion_header), "Spring offer");
        promotion.putString(string(R.string.info_bundle_promotion_subheader), "$10 off");
        promotion.putString(string(R.string.info_bundle_promotion_description), "Your next trip costs less");
        promotion.putString(string(R.string.info_bundle_promotion_code), "SPRING10");
        Activity shown = open(string(R.string.info_bundle_promotion), promotion);
        assertTrue(AppDriver.texts(shown.findViewById(R.id.rlUserPromotion))
                .containsAll(Arrays.asList("Spring offer", "$10 off", "Your next trip costs less", "SPRING10")));
        shown.onBackPressed();
        assertTrue(!shown.isFinishing());
        while (shadowOf(shown).getNextStartedActivity() != null) {
            // the screens started so far are not this close's doing
        }
        shown.findViewById(R.id.imgClose).performClick();
        assertTrue(shown.isFinishing());
        assertNull(shadowOf(shown).getNextStartedActivity());

        Bundle admin = new Bundle();
        admin.putString(string(R.string.info_bundle_admin_header), "Service update");
        admin.putString(string(R.string.info_bundle_admin_description), "Trips resume at 6 AM");
        shown = open(string(R.string.info_bundle_admin), admin);
        assertEquals(Arrays.asList("Service update", "Trips resume at 6 AM"), AppDriver.texts(shown.findViewById(R.id.rlAdminPromotion)));
    }

    private static Activity open(String key, Bundle bundle) {
        return AppDriver.start(new Intent(AppDriver.app(), ActivityPromotion_.class).putExtra(key, bundle));
    }

    private static String string(int id) {
        return AppDriver.app().getString(id);
    }
}
