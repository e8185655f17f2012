/*
 * Robolectric test that checks what happens to the driver preferences chosen in Settings. On Save
 * they must be written to the default shared preferences. When the screen opens again, they must
 * be read back into the switches and the gender label.
 */
package com.belronex.customer.preference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.dashboard.ActivityDashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    /** Settings, "Driver preferences": switches and the driver gender are kept on Save and shown next time. */
    @Test
    public void driverPreferencesAreKeptAndShownNextTime() throws Exception {
        AppDriver.signIn("+15550016301");
        ActivityDashboard dash = TripFixture.dashboard();
        AppDriver.tap(dash, R.id.rlSettings);
        AppDriver.tap(dash, R.id.rlPreferences);
        // Each tap flips a switch, so smokers and pets turn on. Disability is not tapped and is
        // expected off.
        AppDriver.tap(dash, R.id.switchGoSmokers);
        AppDriver.tap(dash, R.id.switchPets);
        AppDriver.tap(dash, R.id.rlGender);
        // The pick that must leave "Female" both stored and shown.
        TripFixture.pick(2);
        AppDriver.tap(dash, R.id.toolbar_done_txt);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dash);
        // Each default passed to the getters differs from the expected value, so a key that was
        // never written fails the assert.
        assertEquals(Arrays.asList(true, false, true, "Female"), Arrays.asList(prefs.getBoolean("SMOKERS", false),
                prefs.getBoolean("DISABILITY", true), prefs.getBoolean("PETS", false), prefs.getString("GENDER", null)));

        // Reopening the screen must show the same four values, now read from storage.
        AppDriver.tap(dash, R.id.rlPreferences);
        assertEquals(Arrays.asList(true, false, true, "Female"), Arrays.asList(checked(dash, R.id.switchGoSmokers),
                checked(dash, R.id.switchDisability), checked(dash, R.id.switchPets),
                ((TextView) dash.findViewById(R.id.txtGender)).getText().toString()));
    }

    private static boolean checked(Activity a, int id) {
        return ((SwitchCompat) a.findViewById(id)).isChecked();
    }
}
