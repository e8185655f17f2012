/*
 * Checks which screen follows the splash. A new install leads to the intro, a signed-in customer
 * to the dashboard, and a phone without the Google Play services package keeps the splash up
 * behind its error dialog.
 */
package com.belronex.customer.main;

import android.app.Activity;

import com.belronex.customer.AppDriver;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.welcome.WelcomeIntroActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void newInstallGoesFromSplashToTheIntro() {
        // Nothing is signed in after setUp, which is the new-install case.
        assertEquals(WelcomeIntroActivity_.class, AppDriver.firstScreen().getClass());
    }

    @Test
    public void signedInCustomerGoesToTheDashboard() throws Exception {
        AppDriver.signIn("+15550000001");
        assertEquals(ActivityDashboard_.class, AppDriver.firstScreen().getClass());
    }

    @Test
    public void withoutPlayServicesTheSplashShowsItsErrorDialogAndStays() {
        // The Google Play services package is removed from the package manager before the splash
        // is launched.
        shadowOf(AppDriver.app().getPackageManager()).deletePackage("com.google.android.gms");
        Activity splash = AppDriver.launch();
        // The clock is run on 3000 ms, so a timed move on from the splash would already have
        // happened.
        AppDriver.advance(3000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No next activity was started, and the splash is not finishing.
        assertNull(AppDriver.next(splash));
        assertFalse(splash.isFinishing());
    }
}
