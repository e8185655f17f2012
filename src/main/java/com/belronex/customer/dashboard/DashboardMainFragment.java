/*
 * Runs the customer dashboard. It has a tab bar for trips, invite and settings, and the chosen
 * tab's child fragment is swapped into R.id.fragment_container_dashboard. A book-trip button asks
 * the activity to open trip creation. On first display it shows trips and asks
 * DashboardMainPresenter for customer info, which calls back showInProcess, onResultSuccess or
 * showRetroFailure. Fetched info is saved on ActivityDashboard through saveSettingsState. A later
 * afterViews that gets it back through getSavedSettingsState skips the fetch and picks the child
 * from tabSelected. A local broadcast can also move the dashboard to the invite tab.
 */
package com.belronex.customer.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.interfaces.DashboardMainPresenterInteractor;
import com.belronex.customer.invite.InviteFragment_;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.newtrip.CreateTripFragment_;
import com.belronex.customer.settings.SettingsFragment_;
import com.belronex.customer.utility.Utilities;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_dashboard_main)
public class DashboardMainFragment extends Fragment {

    @ViewById
    ImageView imgMyTrip, imgSetting;

    @ViewById
    RelativeLayout rlSettings, rlInvite, rlBookTrip, rlMyTrip;

    /**
     * Selected tab. afterViews shows trips for 1, invite for 0 and settings for any other value.
     * The click handlers set it by parsing the integer string resources tab_trips, tab_invite and
     * tab_setting, so those resources must hold numbers or Integer.parseInt throws.
     */
    private int tabSelected = 1;
    /**
     * True from onResume until onDestroy, and onPause does not clear it. While it is false,
     * onResultSuccess skips saving data and switching children, so a reply that arrives before the
     * first resume is dropped.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;
    /**
     * Last non-null customer info passed to onResultSuccess; stays null if no fetch has succeeded
     * on this instance.
     */
    private BeansCustomerInfoResult customerInfoBundleData;
    Branch branch;

    private DashboardMainPresenterInteractor presenter;
    private NetworkService service;
    /**
     * Set in onCreate and again in onResume. The receiver and the click handlers read string
     * resources through it, so it must be set before they run.
     */
    private Resources resources;
    /**
     * Bundle returned by the activity's getSavedSettingsState; null tells afterViews that no
     * customer info has been saved yet and a fetch is needed.
     */
    private Bundle customerInfoBundle;

    /**
     * Handles the tab-updated action. It reads the tab type, which defaults to 1 when the extra is
     * missing. When the updated flag is false or absent and the tab is 0, it shows the invite
     * child and highlights it.
     */
    private BroadcastReceiver tabUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(resources.getString(R.string.receiver_tab_updated))) {
                // tabSelected changes even when the checks below switch nothing. For example, tab
                // 2 with flag false only stores 2, which onResume then uses for the highlight.
                tabSelected = intent.getIntExtra(resources.getString(R.string.info_bundle_tab_type), 1);
                boolean flag = intent.getBooleanExtra(resources.getString(R.string.info_bundle_tab_updated), false);
                if (!flag) {
                    if (tabSelected == 0) {
                        switchChildFragment(new InviteFragment_(), getActivity().getResources().getString(R.string.fragment_tag_invite));
                        Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_invite)));
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The bundle is handed to the activity only once customerInfoBundleData has been set.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tabUpdateReceiver);
        if (customerInfoBundleData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data), customerInfoBundleData);
            ((ActivityDashboard) getActivity()).saveSettingsState(bundle);
        }
        // Cleared before super.onDestroy, so a presenter reply that arrives afterwards skips
        // onResultSuccess's data and child handling.
        IS_FRAGMENT_ACTIVE = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        resources = getActivity().getResources();
        // Re-applies the highlight for tabSelected, which a broadcast may have changed while the
        // fragment was paused.
        Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, tabSelected);
        // The receiver is registered here, once, and unregistered otherwise only in onDestroy, so
        // broadcasts still arrive while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tabUpdateReceiver);
        // Removing the receiver just before adding it keeps repeated onResume calls from
        // registering it twice and getting each broadcast twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tabUpdateReceiver, new IntentFilter("TAB_UPDATED"));
        IS_FRAGMENT_ACTIVE = true;
        // Resets the activity's toolbar to the dashboard look on every resume.
        setToolbar();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        // The presenter keeps this fragment and calls its protected showInProcess, onResultSuccess
        // and showRetroFailure from the network callbacks.
        this.presenter = new DashboardMainPresenter(this, service);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressWarnings("unused")
    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    @SuppressWarnings("unused")
    protected void showRetroFailure(Throwable e) {
        // Called with a real throwable for transport errors and with null for a non-OK status. In
        // both cases it only hides the loading indicator.
        ActivityDashboard.getInstance().showLoading(false);
    }

    @SuppressWarnings("unused")
    protected void onResultSuccess(BeansCustomerInfoResult beansCustomerData) {
        // Loading is hidden before the active check, so the indicator clears even when the reply
        // is otherwise ignored.
        ActivityDashboard.getInstance().showLoading(false);
        if (IS_FRAGMENT_ACTIVE) {
            if (beansCustomerData != null) {
                // A null body skips the save below, but the trips child can still be shown.
                customerInfoBundleData = beansCustomerData;
                Bundle bundle = new Bundle();
                // Saving on the activity lets a later afterViews find the info and skip the fetch.
                bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data), beansCustomerData);
                ((ActivityDashboard) getActivity()).saveSettingsState(bundle);
            }
            // Trips is shown only when the child back stack is empty. Once switchChildFragment has
            // pushed any child, the current one stays.
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, tabSelected);
                switchChildFragment(new AllTripFragment_(), resources.getString(R.string.fragment_tag_alltrip));
            }

        }
    }

    /**
     * Runs after the view fields are bound, so every setImageHover call here gets the tab layouts.
     */
    @AfterViews
    void afterViews() {
        customerInfoBundle = ((ActivityDashboard) getActivity()).getSavedSettingsState();
        // Null means no customer info has been saved on the activity yet, so trips is shown and a
        // fetch may start.
        if (customerInfoBundle == null) {
            Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, tabSelected);
            switchChildFragment(new AllTripFragment_(), resources.getString(R.string.fragment_tag_alltrip));
            // Customer info is fetched only when isNetworkConnected passes. Otherwise a message is shown
            // and trips stays on screen without data.
            if (Utilities.isNetworkConnected(getActivity())) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // If no customer id was ever stored, the request is still sent with the default
                // value.
                String id = preferences.getString(resources.getString(R.string.app_pref_customer_id), "");
                presenter.getDriverInfo(id);
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
        } else {
            // With saved info there is no fetch. In both back-stack cases the child comes from
            // tabSelected: 1 gives trips, 0 gives invite, and any other value gives settings.
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                if (tabSelected == 1) {
                    Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, tabSelected);
                    switchChildFragment(new AllTripFragment_(), resources.getString(R.string.fragment_tag_alltrip));
                } else if (tabSelected == 0) {
                    switchChildFragment(new InviteFragment_(), getActivity().getResources().getString(R.string.fragment_tag_invite));
                    Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_invite)));
                } else {
                    switchChildFragment(new SettingsFragment_(), resources.getString(R.string.fragment_tag_settings));
                    Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_setting)));
                }
            } else {
                if (tabSelected == 1) {
                    Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, tabSelected);
                    switchChildFragment(new AllTripFragment_(), resources.getString(R.string.fragment_tag_alltrip));
                } else if (tabSelected == 0) {
                    switchChildFragment(new InviteFragment_(), getActivity().getResources().getString(R.string.fragment_tag_invite));
                    Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_invite)));
                } else {
                    switchChildFragment(new SettingsFragment_(), resources.getString(R.string.fragment_tag_settings));
                    Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_setting)));
                }
            }
        }
    }

    @Click
    void rlMyTrip() {
        // Logs the trips analytics event, then shows trips. switchChildFragment reuses the trips
        // instance if its tag is already on the child back stack.
        FlurryAgent.logEvent(getActivity().getResources().getString(R.string.flurry_event_mytrip));
        switchChildFragment(new AllTripFragment_(), resources.getString(R.string.fragment_tag_alltrip));
        tabSelected = Integer.parseInt(getActivity().getResources().getString(R.string.tab_trips));
        Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_trips)));
    }

    @Click
    void rlSettings() {
        // tabSelected is updated before the event is logged and the child switched.
        tabSelected = Integer.parseInt(getActivity().getResources().getString(R.string.tab_setting));
        FlurryAgent.logEvent(getActivity().getResources().getString(R.string.flurry_event_settings));
        switchChildFragment(new SettingsFragment_(), resources.getString(R.string.fragment_tag_settings));
        Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_setting)));
    }

    /**
     * Book-trip leaves tabSelected and the child container unchanged and hands a new trip-creation
     * fragment to the activity through injectNewFragment.
     */
    @Click
    void rlBookTrip() {
        ((ActivityDashboard) getActivity()).injectNewFragment(new CreateTripFragment_(),
                getActivity().getResources().getString(R.string.fragment_tag_newtrip), true, false, null);
    }

    /**
     * Unlike the trips and settings tabs, invite logs no analytics event.
     */
    @Click
    void rlInvite() {
        tabSelected = Integer.parseInt(getActivity().getResources().getString(R.string.tab_invite));
        switchChildFragment(new InviteFragment_(), resources.getString(R.string.fragment_tag_invite));
        Utilities.setImageHover(getActivity(), rlInvite, rlMyTrip, rlSettings, Integer.parseInt(getActivity().getResources().getString(R.string.tab_invite)));
    }

    /**
     * Shows the child for tag. If a back-stack entry with that name exists, the fragment found by
     * tag replaces the current one with no new entry. Otherwise newFragment goes in under tag and
     * is pushed as an entry named tag. Example: after trips then invite, the stack is [alltrip,
     * invite]; tapping trips finds alltrip at index 0 and reuses it.
     */
    private void switchChildFragment(Fragment newFragment, String tag) {
        try {
            int flag = 0;
            boolean isAvailaible = false;

            flag = getChildFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < flag; i++) {
                String backStackName = getChildFragmentManager().getBackStackEntryAt(i).getName();
                if (backStackName.equals(tag)) {
                    isAvailaible = true;
                    break;
                }
            }
            if (isAvailaible) {
                Fragment currentFragment = getChildFragmentManager().findFragmentByTag(tag);
                FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
                transaction1.replace(R.id.fragment_container_dashboard, currentFragment);
                // commitAllowingStateLoss lets the switch run even after the activity has saved
                // its state, for example from the receiver or a network callback. The change is
                // then not kept in the saved state.
                transaction1.commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container_dashboard, newFragment, tag);
                transaction.addToBackStack(tag);
                // The back-stack name equals tag, which the loop above matches on later calls.
                transaction.commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException is printed and the switch is skipped;
            // getChildFragmentManager throws one when the fragment is not attached.
            e.printStackTrace();
        }
    }

    /**
     * Makes the activity toolbar visible and leaves only its title image showing, hiding add,
     * back, title text and done.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (!toolbar.isShown()) {
            toolbar.setVisibility(View.VISIBLE);
        }
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.GONE);
        toolbar_title_img.setVisibility(View.VISIBLE);
        toolbar_done_txt.setVisibility(View.GONE);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDashboard activity = (ActivityDashboard) getActivity();
                if (activity instanceof ActivityDashboard) {
                    // Back taps go to the activity's customBackPressed.
                    activity.customBackPressed();
                }
            }
        });
    }


    /**
     * Starts a Branch session on every start with the activity intent's data URI; the listener
     * ignores both the referring params and any error.
     */
    @Override
    public void onStart() {
        super.onStart();

        branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
            }
        }, getActivity().getIntent().getData(), getActivity());
    }
}
