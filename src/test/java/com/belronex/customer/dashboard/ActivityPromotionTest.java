/*
 * Robolectric tests for messages the backend pushes to a signed-in customer. A promotion sent
 * while the dashboard is up opens a promotion screen over it, and that screen closes only through
 * its close button. An admin message sent while no activity is shown arrives as a notification,
 * and opening its content intent shows the message screen.
 */
package com.belronex.customer.dashboard;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void aPromotionOpensOverTheDashboardAndClosingReturnsToIt() throws Exception {
        String customer = AppDriver.signIn("+15550125001");
        Activity dashboard = AppDriver.firstScreen();
        // Empties the dashboard's started-activity queue, so only starts caused by the promotion
        // remain in it.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // the screens the dashboard started itself
        }

        // The image address is built on the backend's base URL so that the app fetches it from the
        // replacement backend.
        AppDriver.backend.store().sendPromotion(customer, "Spring offer", "$10 off", "Your next trip costs less",
                "SPRING10", AppDriver.backend.getBaseUrl() + "promotions/spring10.jpg");
        AppDriver.idle();
        Activity shown = AppDriver.next(dashboard);
        assertTrue(AppDriver.texts(shown.findViewById(R.id.rlUserPromotion))
                .containsAll(Arrays.asList("Spring offer", "$10 off", "Your next trip costs less", "SPRING10")));
        // Back does not finish the promotion screen; only `imgClose` does. Afterwards no new
        // activity is started, so the dashboard beneath is what remains.
        shown.onBackPressed();
        assertFalse(shown.isFinishing());
        shown.findViewById(R.id.imgClose).performClick();
        assertTrue(shown.isFinishing());
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void whileNoScreenIsShownAnAdminMessageIsANotificationThatOpensIt() throws Exception {
        // No `firstScreen` call is made, so no activity is showing when the message arrives.
        String customer = AppDriver.signIn("+15550125011");
        AppDriver.backend.store().sendAdminMessage(customer, "Service update", "Trips resume at 6 AM");
        AppDriver.idle();

        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification told = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content text is the message title; the screen it opens lists the
        // title, then the body, and nothing else.
        assertEquals("Service update", String.valueOf(shadowOf(told).getContentText()));
        Activity shown = AppDriver.start(shadowOf(told.contentIntent).getSavedIntent());
        assertEquals(Arrays.asList("Service update", "Trips resume at 6 AM"), AppDriver.texts(shown.findViewById(R.id.rlAdminPromotion)));
    }
}
