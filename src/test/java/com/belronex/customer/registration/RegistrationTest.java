/*
 * Robolectric tests of sign-up from launch: phone number, SMS passcode, then name and email,
 * ending on the dashboard or, for a referred customer, on the referral welcome. They check the
 * stored customer id and API key, the order of the field checks, the error toasts, the agreement
 * page and passcode entry from an incoming SMS. The helpers openRegistration, enterPhone,
 * enterPasscode and completeRegistration must run in that order, because each one waits for the
 * view of the step that follows it. Passcodes are read from the backend store rather than typed
 * from a message, except in the test that broadcasts an SMS.
 */
package com.belronex.customer.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.main.ActivityReferralWelcome_;
import com.belronex.customer.model.BeansCustomerInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, the agreement from registration and the referral welcome. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The app's default preferences: sign-up writes CUSTOMER_ID and API_KEY here, and the referral
     * test plants its keys here before registering.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        prefs = PreferenceManager.getDefaultSharedPreferences(AppDriver.app());
    }

    @Test
    public void newCustomerSignsUpFromLaunchToTheDashboard() {
        ActivityRegistration reg = openRegistration();
        // The screen takes ten digits, while the backend keys the customer by the number with +1
        // in front, as the store lookups below show.
        enterPhone(reg, "5550111101");
        enterPasscode(reg, AppDriver.backend.store().passcodeFor("+15550111101"));
        Activity dash = completeRegistration(reg, "Ann", "Lee", "ann.lee@example.com");

        assertEquals(ActivityDashboard_.class, dash.getClass());
        String id = AppDriver.backend.store().customerIdFor("+15550111101");
        // An empty default makes a missing value fail the comparison instead of throwing.
        assertEquals(id, prefs.getString("CUSTOMER_ID", ""));
        assertEquals(AppDriver.backend.store().apiKeyFor(id), prefs.getString("API_KEY", ""));
        // The dashboard's own call for the customer needs the stored key in its Authorization header.
        AppDriver.waitFor(() -> ((ActivityDashboard_) dash).getSavedSettingsState() != null);
        // The saved state holds the customer parcel under a key taken from a string resource; a
        // first name of "Ann" shows that the authorized call succeeded.
        BeansCustomerInfoResult info = ((ActivityDashboard_) dash).getSavedSettingsState()
                .getParcelable(dash.getString(R.string.info_bundle_customer_data));
        assertEquals("Ann", info.getFirstName());
    }

    @Test
    public void phoneStepRefusesAnEmptyNumberAndShowsARefusedRequest() {
        ActivityRegistration reg = openRegistration();
        // An empty number is refused on the device with a toast, before any request.
        AppDriver.tap(reg, R.id.toolbar_done_txt);
        assertEquals(reg.getString(R.string.register_phone_alert), ShadowToast.getTextOfLatestToast());

        // The back end refuses a number too short to be one.
        ((TextView) reg.findViewById(R.id.edPhone)).setText("12");
        AppDriver.tap(reg, R.id.toolbar_done_txt);
        // The refusal arrives asynchronously from the back end, so the test waits for the toast;
        // the passcode field never appears.
        AppDriver.waitFor(() -> reg.getString(R.string.app_try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reg.findViewById(R.id.edPasscode));
    }

    @Test
    public void passcodeStepRefusesAWrongCodeResendsAndTakesTheCodeFromTheSms() {
        ActivityRegistration reg = openRegistration();
        enterPhone(reg, "5550111102");
        String first = AppDriver.backend.store().passcodeFor("+15550111102");

        ((TextView) reg.findViewById(R.id.edPasscode)).setText(first.equals("111111") ? "222222" : "111111");
        // The wrong code is picked so that it always differs from the real one: 222222 if the real
        // code is 111111, and 111111 otherwise.
        AppDriver.tap(reg, R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> reg.getString(R.string.register_code_tryagain).equals(ShadowToast.getTextOfLatestToast()));

        AppDriver.tap(reg, R.id.btnResend);
        AppDriver.waitFor(() -> reg.getString(R.string.register_code_success).equals(ShadowToast.getTextOfLatestToast()));
        // A resend issues a new code, so the code is read again after the resend succeeds.
        String code = AppDriver.backend.store().passcodeFor("+15550111102");

        // The broadcast SMS fills the passcode field with the code found in its text, without any
        // typing.
        receiveSms("Your Belronex code is " + code);
        assertEquals(code, ((TextView) reg.findViewById(R.id.edPasscode)).getText().toString());
        AppDriver.tap(reg, R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> reg.findViewById(R.id.edFname) != null);
    }

    @Test
    public void completeStepChecksTheFieldsInOrder() {
        ActivityRegistration reg = openRegistration();
        enterPhone(reg, "5550111103");
        enterPasscode(reg, AppDriver.backend.store().passcodeFor("+15550111103"));

        // Each row holds the first name, last name, email and the name of the expected string
        // resource; each row clears the earlier row's failure, so the first failing check decides
        // the toast, e.g. row two's " " last name is refused as empty only once the first name
        // passes.
        String[][] cases = {
                {"", "", "", "register_alert_fname"},
                {"Ann", " ", "", "register_alert_lname"},
                {"Ann", "Lee", "", "register_alert_email"},
                {"Ann2", "Lee", "ann@example.com", "register_fname_char_alert"},
                {"Ann", "Lee!", "ann@example.com", "register_lname_char_alert"},
                {"Ann", "Lee", "ann@example", "register_email_alert_valid"},
        };
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2]);
            AppDriver.tap(reg, R.id.btnNext);
            // getIdentifier gives 0 for an unknown name, and getString(0) then throws, so a
            // mistyped resource name fails the test.
            int message = reg.getResources().getIdentifier(c[3], "string", reg.getPackageName());
            assertEquals(reg.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // No row may start another activity.
        assertNull(shadowOf(reg).peekNextStartedActivity());
    }

    @Test
    public void agreementOpensFromTheCompleteStepAndGoesBack() {
        ActivityRegistration reg = openRegistration();
        enterPhone(reg, "5550111104");
        enterPasscode(reg, AppDriver.backend.store().passcodeFor("+15550111104"));

        // The first clickable span in this line is clicked directly to open the agreement.
        TextView line = reg.findViewById(R.id.txtBottomLine2);
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        AppDriver.idle();
        WebView web = reg.findViewById(R.id.webView);
        // The agreement is a packaged HTML asset, and the shadow records the URL the web view last
        // loaded.
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());

        // Done closes the web view and returns to the complete step with the first-name field
        // shown.
        AppDriver.tap(reg, R.id.toolbar_done_txt);
        assertNull(reg.findViewById(R.id.webView));
        assertTrue(reg.findViewById(R.id.edFname).isShown());
    }

    @Test
    public void referredCustomerSendsTheReferralAndSeesTheReferralWelcome() throws Exception {
        // The referrer signed up on another phone; this phone then opened their invite link, which
        // the splash stores from Branch as below.
        String referrer = AppDriver.signIn("+15550111190");
        // The referral keys are written with commit, which writes at once, so they are stored
        // before registration reads them.
        prefs.edit().clear()
                .putBoolean("IS_REFERRAD", true)
                .putString("REFERER_API_KEY", AppDriver.backend.store().apiKeyFor(referrer))
                .putString("REFERER_NAME_KEY", "Ann").commit();

        ActivityRegistration reg = openRegistration();
        enterPhone(reg, "5550111105");
        enterPasscode(reg, AppDriver.backend.store().passcodeFor("+15550111105"));
        Activity welcome = completeRegistration(reg, "Bob", "Ray", "bob@example.com");

        assertEquals(ActivityReferralWelcome_.class, welcome.getClass());
        // The back end records the referrer against the new customer's id.
        assertEquals(referrer, AppDriver.backend.store().referrerOf(AppDriver.backend.store().customerIdFor("+15550111105")));
        // The welcome pager has exactly two pages; tapping the bottom area then leads on to the
        // dashboard.
        assertEquals(2, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());
        AppDriver.tap(welcome, R.id.rlBottom);
        assertEquals(ActivityDashboard_.class, AppDriver.next(welcome).getClass());
    }

    /** From launch: splash, intro, Get started with the SMS permission granted. */
    private ActivityRegistration openRegistration() {
        Activity intro = AppDriver.firstScreen();
        // The SMS permission is granted before the tap, so registration finds it already held.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        AppDriver.tap(intro, R.id.rlGetStarted);
        return (ActivityRegistration) AppDriver.next(intro);
    }

    private void enterPhone(ActivityRegistration reg, String digits) {
        ((TextView) reg.findViewById(R.id.edPhone)).setText(digits);
        AppDriver.tap(reg, R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> reg.findViewById(R.id.edPasscode) != null);
    }

    private void enterPasscode(ActivityRegistration reg, String code) {
        ((TextView) reg.findViewById(R.id.edPasscode)).setText(code);
        AppDriver.tap(reg, R.id.toolbar_done_txt);
        AppDriver.waitFor(() -> reg.findViewById(R.id.edFname) != null);
    }

    private Activity completeRegistration(ActivityRegistration reg, String first, String last, String email) {
        fill(reg, first, last, email);
        AppDriver.tap(reg, R.id.btnNext);
        // The last step's request is asynchronous, so the helper waits until an activity has been
        // started before taking it.
        AppDriver.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        return AppDriver.next(reg);
    }

    private static void fill(Activity a, String first, String last, String email) {
        ((TextView) a.findViewById(R.id.edFname)).setText(first);
        ((TextView) a.findViewById(R.id.edLname)).setText(last);
        ((TextView) a.findViewById(R.id.edEmail)).setText(email);
    }

    /** The phone receives an SMS: a GSM SMS-DELIVER PDU with a UCS-2 body, as the radio hands it on. */
    private static void receiveSms(String body) {
        // UTF-16BE takes two bytes per character, for the characters used here.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The header is a fixed byte sequence; only its last byte is computed, set to the body's
        // length in bytes, of which the byte cast keeps just the low eight bits.
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x55, 0x55, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) text.length};
        byte[] pdu = new byte[head.length + text.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(text, 0, pdu, head.length, text.length);
        // The "pdus" extra carries an array holding this one PDU.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});
        AppDriver.app().sendBroadcast(sms);
        // Idling lets the receiver handle the broadcast before the caller checks the passcode
        // field.
        AppDriver.idle();
    }
}
