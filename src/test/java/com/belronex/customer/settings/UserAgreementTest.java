package com.belronex.customer.settings;

import android.app.Activity;
import android.webkit.WebView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user agreement from settings (J6; from registration: RegistrationTest). */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void settingsOpensTheUserAgreement() throws Exception {
        AppDriver.signIn("+15550111106");
        Activity splash = AppDriver.launch();
        AppDriver.advance(3000);
        ActivityDashboard dash = (ActivityDashboard) AppDriver.next(splash);
        AppDriver.waitFor(() -> dash.getSavedSettingsState() != null);
        dash.findViewById(R.id.rlSettings).performClick();
        AppDriver.idle();
        dash.findViewById(R.id.rlAgreement).performClick();
        AppDriver.idle();

        WebView web = dash.findViewById(R.id.webView);
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
