package com.belronex.customer.invite;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.model.BeansAuthenticate;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.registration.ConfirmPasscodeModel;
import com.belronex.customer.registration.PasscodeModel;
import com.belronex.customer.utility.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // Granted at install on a phone (the manifest asks for it); Branch checks it before each request.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.INTERNET);
        // Branch's servers cannot be reached from here: every request fails as with no connectivity.
        freshBranch().setBranchRemoteInterface(new BranchRemoteInterface() {
            @Override
            public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
                throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
            }

            @Override
            public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
                throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
            }
        });
    }

    /**
     * J38: the referral figures come from the back end and the credit from Branch (unreachable: $0); Invite
     * shares a link (the long form, as Branch falls back to it offline) that carries the sender's referral data.
     */
    @Test
    public void showsTheReferralFiguresAndSharesAReferralLink() throws Exception {
        String ann = AppDriver.signIn("+15550016401");
        String key = AppDriver.backend.store().apiKeyFor(ann);
        String friend = AppDriver.signIn("+15550016402");
        api().referralUpdate(friend, key).execute();
        AppDriver.signIn("+15550016401");
        ActivityDashboard dash = openInvite();
        AppDriver.waitFor(() -> ticked() && "$0".equals(text(inInvite(dash, R.id.creditValue))));
        assertEquals(Arrays.asList("1", "0"), Arrays.asList(text(inInvite(dash, R.id.acceptedTripValue)),
                text(inInvite(dash, R.id.bookedTripValue))));

        inInvite(dash, R.id.rlInvite).performClick();
        AppDriver.idle();
        ListView sheet = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Copy", text(sheet.getAdapter().getView(0, null, sheet)).trim());
        sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) dash.getSystemService(Context.CLIPBOARD_SERVICE);
        AppDriver.waitFor(() -> ticked() && clipboard.hasPrimaryClip());

        Uri link = Uri.parse(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject data = new JSONObject(new String(Base64.decode(link.getQueryParameter("data"), Base64.DEFAULT), "UTF-8"));
        assertEquals(Arrays.asList("Ann", "Ann Lee", "$10", "Belronex1001", "true", key),
                Arrays.asList(data.get("firstName"), data.get("sender"), data.get("reward"), data.get("promoCode"),
                        data.get("sourceIsBelronex"), data.get("senderApiKey")));
    }

    /** J38 without names: Invite opens the profile screen (8a.5 mended), where the names are then saved. */
    @Test
    public void withoutNamesInviteOpensTheProfileToFillThem() throws Exception {
        String id = signInWithoutNames("+15550016403");
        ActivityDashboard dash = openInvite();
        inInvite(dash, R.id.rlInvite).performClick();
        AppDriver.idle();
        ((EditText) dash.findViewById(R.id.edFname)).setText("Cy");
        ((EditText) dash.findViewById(R.id.edLname)).setText("Moss");
        ((EditText) dash.findViewById(R.id.edEmail)).setText("cy@example.com");
        dash.findViewById(R.id.toolbar_done_txt).performClick();
        AppDriver.waitFor(() -> dash.findViewById(R.id.edFname) == null);
        BeansCustomerInfoResult info = api().getCustomerInfo(id).execute().body();
        assertEquals("Cy Moss", info.getFirstName() + " " + info.getLastName());
    }

    /** From the launcher to the dashboard's Invite tab, once the dashboard has loaded the customer. */
    private static ActivityDashboard openInvite() {
        Activity splash = AppDriver.launch();
        AppDriver.advance(3000);
        ActivityDashboard dash = (ActivityDashboard) AppDriver.next(splash);
        AppDriver.waitFor(() -> dash.getSavedSettingsState() != null);
        dash.findViewById(R.id.rlInvite).performClick();
        AppDriver.idle();
        return dash;
    }

    /**
     * A new phone has a new Branch. One that an earlier test's app made lives on in this JVM's statics, tied
     * to that test's Application (whose activities it watched) and to its request queue: it is replaced.
     */
    private static Branch freshBranch() throws Exception {
        Field context = Branch.class.getDeclaredField("context_");
        context.setAccessible(true);
        if (context.get(Branch.getInstance()) == AppDriver.app()) {
            return Branch.getInstance();
        }
        Object[][] fields = {{Branch.class, "branchReferral_", null}, {Branch.class, "isActivityLifeCycleCallbackRegistered_", false},
                {Class.forName("io.branch.referral.ServerRequestQueue"), "SharedInstance", null},
                {Class.forName("io.branch.referral.PrefHelper"), "prefHelper_", null}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
        return Branch.getAutoInstance(AppDriver.app());
    }

    /** Lets the phone's clock run on a little (Branch works on timers as well as on answers). */
    private static boolean ticked() {
        AppDriver.advance(100);
        return true;
    }

    /** A view of the Invite tab's screen (the dashboard's own tab has the id rlInvite too). */
    private static View inInvite(ActivityDashboard dash, int id) {
        Fragment main = dash.getSupportFragmentManager().findFragmentByTag(dash.getString(R.string.fragment_tag_dashboard));
        return main.getChildFragmentManager().findFragmentByTag(dash.getString(R.string.fragment_tag_invite)).getView().findViewById(id);
    }

    /** A customer who confirmed the phone but left before giving names (stored as sign-up stores them). */
    private static String signInWithoutNames(String phone) throws Exception {
        api().sendPasscode(new PasscodeModel(phone)).execute();
        BeansAuthenticate auth = api().verifyPasscode(new ConfirmPasscodeModel(phone, AppDriver.backend.store().passcodeFor(phone))).execute().body();
        String id = auth.getUrl().substring(auth.getUrl().lastIndexOf('/') + 1);
        Constants.GCM_ID = "token-" + id;
        Context app = AppDriver.app();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.app_api_key), auth.getApiKey())
                .putString(app.getString(R.string.app_pref_customer_id), id)
                .putString(app.getString(R.string.app_gcm_key), Constants.GCM_ID).commit();
        return id;
    }

    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View v) {
        return String.join(" ", AppDriver.texts(v));
    }

    private static NetworkService.NetworkAPI api() {
        return new NetworkService(AppDriver.app()).getAPI();
    }
}
