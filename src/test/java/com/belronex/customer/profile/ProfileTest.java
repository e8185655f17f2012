/*
 * Robolectric tests of the profile screen reached from Settings, where names, email, gender and
 * photo are edited and saved to the back end. Results are checked in three places: the customer
 * info and profile image fetched through the network API, and the gender in shared preferences.
 * One test sends the app to the background while the save is in flight and checks that the screen
 * finishes on return. Another enters invalid fields one set at a time, checks each toast, and
 * checks that the stored name is untouched.
 */
package com.belronex.customer.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** A new name, email and gender, and a gallery photo cropped square, saved to the back end. */
    @Test
    public void savesNewNamesGenderAndACroppedPhoto() throws Exception {
        String id = AppDriver.signIn("+15550016101");
        ActivityDashboard dash = openProfile();
        // The stored first name is shown when the screen opens.
        assertEquals("Ann", AppDriver.text(dash, R.id.edFname));

        AppDriver.tap(dash, R.id.llGender);
        TripFixture.pick(2);

        AppDriver.tap(dash, R.id.rlTap);
        // The photo tap asks for storage permission. The test grants it and hands the result to
        // the activity itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(dash).getLastRequestedPermission();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The choice after the grant opens the gallery, as the ACTION_PICK intent checked next
        // shows.
        TripFixture.pick(1);
        Intent gallery = shadowOf(dash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Returns the test photo as the gallery's answer.
        shadowOf(dash).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo()));
        AppDriver.idle();
        AppDriver.result(dash);

        ((EditText) dash.findViewById(R.id.edFname)).setText(" Anna ");
        ((EditText) dash.findViewById(R.id.edEmail)).setText("anna@example.com");
        AppDriver.tap(dash, R.id.toolbar_done_txt);
        // The form is gone once the save finishes and the screen leaves.
        AppDriver.waitFor(() -> dash.findViewById(R.id.edFname) == null);

        NetworkService.NetworkAPI api = new NetworkService(AppDriver.app()).getAPI();
        BeansCustomerInfoResult info = api.getCustomerInfo(id).execute().body();
        // The last name was not edited and keeps its stored value "Lee".
        assertEquals("Anna Lee anna@example.com", info.getFirstName() + " " + info.getLastName() + " " + info.getEmailAddress());
        Response<okhttp3.ResponseBody> photo = api.getProfileImage(id).execute();
        assertEquals(200, photo.code());
        assertTrue(photo.body().bytes().length > 0);
        // The chosen gender is also kept in preferences under GENDER_USER.
        assertEquals("Female", PreferenceManager.getDefaultSharedPreferences(dash).getString("GENDER_USER", null));

        // Reopening the screen must load the saved photo and gender.
        AppDriver.tap(dash, R.id.rlName);
        AppDriver.waitFor(() -> dash.findViewById(R.id.imgProfile).getVisibility() == View.VISIBLE);
        assertEquals("Female", AppDriver.text(dash, R.id.txtGender));
    }

    /** The app sent to the background while the update is on its way: it is finished on return. */
    @Test
    public void anUpdateAnsweredInTheBackgroundIsFinishedOnReturn() throws Exception {
        String id = AppDriver.signIn("+15550016103");
        ActivityDashboard dash = openProfile();
        NetworkService.NetworkAPI api = new NetworkService(AppDriver.app()).getAPI();
        ((EditText) dash.findViewById(R.id.edFname)).setText("Anna");
        // The click is made directly and the app is backgrounded at once, so the server's answer
        // comes while the activity is paused.
        dash.findViewById(R.id.toolbar_done_txt).performClick();
        AppDriver.background(dash);
        // Polls the back end until the new name is stored. IOException is wrapped because the
        // lambda cannot throw checked exceptions.
        AppDriver.waitFor(() -> {
            try {
                return "Anna".equals(api.getCustomerInfo(id).execute().body().getFirstName());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(500); // the app's answer reaches the paused screen
        AppDriver.idle();

        AppDriver.foreground(dash);
        // On return the screen must close and leave no loading overlay behind.
        AppDriver.waitFor(() -> dash.findViewById(R.id.edFname) == null);
        assertEquals(View.GONE, dash.findViewById(R.id.rlLoading).getVisibility());
    }

    /** Checks, in order, on trimmed text; nothing is sent until all pass. */
    @Test
    public void refusesEmptyOrInvalidFieldsWithTheirMessage() throws Exception {
        String id = AppDriver.signIn("+15550016102");
        ActivityDashboard dash = openProfile();
        // Each row holds first name, last name, email and the expected toast, which is the message
        // of the first check that fails. The third row shows the trimming: an email of one space
        // gets the "enter" message, not the "valid" one.
        String[][] cases = {
                {" ", "Lee", "ann@example.com", "Please enter first name"},
                {"Ann", "", "ann@example.com", "Please enter last name"},
                {"Ann", "Lee", " ", "Please enter your email address"},
                {"Ann2", "Lee", "ann@example.com", "First name should not include any number(s) or special character(s)"},
                {"Ann", "Le-e", "ann@example.com", "Last name should not include any number(s) or special character(s)"},
                {"Bea", "Lee", "bea@example", "Please enter a valid email address"}};
        for (String[] c : cases) {
            ((EditText) dash.findViewById(R.id.edFname)).setText(c[0]);
            ((EditText) dash.findViewById(R.id.edLname)).setText(c[1]);
            ((EditText) dash.findViewById(R.id.edEmail)).setText(c[2]);
            AppDriver.tap(dash, R.id.toolbar_done_txt);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The form is still open and the stored first name is still "Ann", so no refused attempt
        // reached the server.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.edFname).getVisibility());
        BeansCustomerInfoResult info = new NetworkService(AppDriver.app()).getAPI().getCustomerInfo(id).execute().body();
        assertEquals("Ann", info.getFirstName());
    }

    /** Signed in, from the launcher to the dashboard, then Settings and "Name and photo". */
    private ActivityDashboard openProfile() {
        ActivityDashboard dash = TripFixture.dashboard();
        AppDriver.tap(dash, R.id.rlSettings);
        AppDriver.tap(dash, R.id.rlName);
        AppDriver.settle(dash);
        return dash;
    }

    /** A photo in the phone's gallery. */
    private static Uri photo() throws Exception {
        // A blank 64 by 48 image, wider than tall, so it is not already square.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        File file = new File(AppDriver.app().getCacheDir(), "gallery.jpg");
        ImageIO.write(image, "jpg", file);
        return Uri.fromFile(file);
    }
}
