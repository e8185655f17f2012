/*
 * Checks that the Settings tab's agreement row loads the bundled agreement page into the
 * dashboard's WebView, by reading the last URL recorded on Robolectric's WebView shadow after the
 * two taps.
 */
package com.belronex.customer.settings;

import android.webkit.WebView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.dashboard.ActivityDashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user agreement from settings (from registration: RegistrationTest). */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void settingsOpensTheUserAgreement() throws Exception {
        AppDriver.signIn("+15550111106");
        ActivityDashboard dash = TripFixture.dashboard();
        AppDriver.tap(dash, R.id.rlSettings);
        AppDriver.tap(dash, R.id.rlAgreement);

        WebView web = dash.findViewById(R.id.webView);
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
