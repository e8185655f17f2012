/*
 * Robolectric tests of the welcome flow: the intro screen, the walkthrough it opens, and Get
 * started, which needs the RECEIVE_SMS permission before it opens registration. tapAndNext taps a
 * view and returns the activity that the tap started, which lets a test follow the screens in
 * order. The permission tests answer the request themselves through onRequestPermissionsResult. In
 * the second test the intro is opened twice, and only the second denial is expected to bring up
 * the dialog that offers the system settings.
 */
package com.belronex.customer.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.registration.ActivityRegistration_;
import com.ifttt.sparklemotion.SparkleViewPagerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intro and the walkthrough, and Get started. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @Test
    public void walkthroughClosesToTheIntroAndSkipsToGetStarted() {
        // The app's first screen here is the intro, as the class check after Close confirms.
        Activity intro = intro();
        Activity walk = tapAndNext(intro, R.id.rlBelronexWhat);
        assertEquals(WelcomeMainActivity.class, walk.getClass());
        // Close leads to a new intro activity of the generated WelcomeIntroActivity_ class.
        intro = tapAndNext(walk, R.id.txtClose);
        assertEquals(WelcomeIntroActivity_.class, intro.getClass());

        walk = tapAndNext(intro, R.id.rlBelronexWhat);
        // Skip moves the pager to index 3 and hides the Skip view itself.
        AppDriver.tap(walk, R.id.txtSkip);
        assertEquals(3, ((SparkleViewPagerLayout) walk.findViewById(R.id.view_pager_layout)).getViewPager().getCurrentItem());
        assertEquals(View.GONE, walk.findViewById(R.id.txtSkip).getVisibility());

        // The permission is granted beforehand, so Get started goes straight to registration
        // without asking.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        assertEquals(ActivityRegistration_.class, tapAndNext(walk, R.id.rlGetStarted).getClass());
    }

    @Test
    public void getStartedAsksForTheSmsPermissionAndAfterASecondDenialOffersSettings() {
        // After the first denial no dialog is shown.
        deny(intro());
        assertNull(ShadowDialog.getLatestDialog());

        // The user opens the app again later and denies once more.
        Activity intro = intro();
        // This second denial is made on a freshly opened intro and must bring up the alert whose
        // positive button opens the system settings.
        deny(intro);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent settings = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" followed by the app's own package name, which makes the
        // details settings screen show this app.
        assertEquals("package:" + intro.getPackageName(), settings.getDataString());
    }

    @Test
    public void introShowsTheInviteTextForAnInstallFromAnInviteLink() {
        // What the splash stores when Branch hands it a clicked invite link.
        PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).edit()
                .putString("REFERER_NAME_KEY", "Ann").commit();
        Activity intro = intro();
        // With a referrer name stored, the intro shows the invite text and hides the general text.
        assertTrue(intro.findViewById(R.id.txtInfoBranch).isShown());
        assertEquals(View.GONE, intro.findViewById(R.id.txtInfoGeneral).getVisibility());
    }

    private static Activity intro() {
        return AppDriver.firstScreen();
    }

    /** Taps Get started and answers the permission request with a denial, as the user would. */
    private static void deny(Activity intro) {
        AppDriver.tap(intro, R.id.rlGetStarted);
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS}, asked.requestedPermissions);
        // The system's permission screen opens for it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(intro).getNextStartedActivity().getAction());
        // Answering with PERMISSION_DENIED and then idling lets the activity react as it would
        // after a real denial.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
    }

    private static Activity tapAndNext(Activity a, int id) {
        AppDriver.tap(a, id);
        return AppDriver.next(a);
    }
}
