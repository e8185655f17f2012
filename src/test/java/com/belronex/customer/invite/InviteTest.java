package com.belronex.customer.invite;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        Branch.getInstance().setBranchRemoteInterface(new BranchRemoteInterface() {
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
     * The referral figures come from the back end and the credit from Branch (unreachable: $0); Invite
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
        ListView sheet = AppDriver.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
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

    /** Without names: Invite opens the profile screen, where the names are then saved. */
    @Test
    public void withoutNamesInviteOpensTheProfileToFillThem() throws Exception {
        String id = AppDriver.signInWithoutNames("+15550016403");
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
        ActivityDashboard dash = TripFixture.dashboard();
        AppDriver.tap(dash, R.id.rlInvite);
        return dash;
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

    private static String text(View v) {
        return String.join(" ", AppDriver.texts(v));
    }

    private static NetworkService.NetworkAPI api() {
        return new NetworkService(AppDriver.app()).getAPI();
    }
}
