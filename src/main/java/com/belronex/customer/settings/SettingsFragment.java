/*
 * Shows the customer's settings screen: a profile summary with vehicle and address counts, and a
 * row for each screen the user can open next. The dashboard activity keeps the customer, vehicle
 * and address data in bundles across fragments. This fragment reads those bundles and asks the
 * server for customer info only when the activity has no saved copy. The server result comes back
 * through SettingsPresenter into onResultSuccess, which stores it here and in the activity.
 * onCreate must build the presenter before afterViews runs, because afterViews may call it. The
 * click methods hand the cached customer data to the screens that need it.
 */
package com.belronex.customer.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.dashboard.PastTripFragment_;
import com.belronex.customer.interfaces.SettingsPresenterInteractor;
import com.belronex.customer.mapaddress.AddressListFragment_;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.model.BeansPickAddress;
import com.belronex.customer.model.BeansVehicleAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.preference.PreferenceFragment_;
import com.belronex.customer.profile.ProfileFragment_;
import com.belronex.customer.utility.Constants;
import com.belronex.customer.utility.Utilities;
import com.belronex.customer.vehicledetail.VehicleListFragment_;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.SupportActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is inflated by SettingsFragment_ when onCreateView returns null. That subclass also
 * binds the view fields and click methods below.
 */
@EFragment(R.layout.fragment_settings)
public class SettingsFragment extends Fragment  {

    /**
     * Bound by id in SettingsFragment_.onViewChanged and set back to null in its onDestroyView.
     * They can be used only between those two calls.
     */
    @ViewById TextView txtTopLabelInfo,txtLabel,txtName,txtCarLabel,txtRating,txtCarVal,txtLabelTop,txtEarnLabel;
    @ViewById TextView txtHelp,txtAbout,txtAddressVal,txtLabelSettings,txtLabelHistory,txtLabelAbout;
    @ViewById RelativeLayout rlMainTop;

    /**
     * Raw bundle taken from the activity's saved settings state in afterViews. It is null when
     * nothing has been saved yet, and that is what triggers the server fetch.
     */
    private Bundle customerInfoBundle;
    private Resources resources;
    private ProgressDialog progressDialog;
    /**
     * Current customer record, set either from the activity's saved bundle or from a successful
     * server reply. It stays null until one of those happens. Until then, the profile and
     * emergency contact screens get a bundle holding null under the customer key.
     */
    private BeansCustomerInfoResult customerInfoBundleData;
    /**
     * Vehicle list read back from the activity. Only its size is shown here.
     */
    private ArrayList<BeansVehicleAggregate> resultVehicle = null;

    private String testData;

    private NetworkService service;

    /**
     * Built in onCreate with this fragment as its view. It calls back into showInProcess,
     * onResultSuccess and showRetroFailure.
     */
    private SettingsPresenterInteractor presenter;



    private static final int INITIAL_REQUEST=137;
    /**
     * Works out to 137 + 3 = 140. It is the request code passed with the location permission
     * request in rlAddress.
     */
    private static final int LOCATION_REQUEST=INITIAL_REQUEST+3;
    /**
     * Both location permissions are requested together, but canAccessLocation checks only the fine
     * one.
     */
    private static final String[] LOCATION_PERMS={Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Defers to the base Fragment, which returns null. SettingsFragment_ then inflates
     * fragment_settings itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs before the view exists. The resources, service and presenter set here are used by
     * afterViews and the click handlers later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        presenter =new SettingsPresenter(this, service);

    }





    @Override
    public void onDestroy() {
        // Hand the customer data to the activity so it survives this fragment
        if (customerInfoBundleData != null) {
            Bundle bundle = new Bundle();
            // Uses the same key that afterViews reads back. A later instance of this screen then
            // takes the saved copy and skips the network call.
            bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data),customerInfoBundleData);
            ((ActivityDashboard) getActivity()).saveSettingsState(bundle);
        }

        super.onDestroy();

    }

    /**
     * Runs each time the screen becomes visible, including on return from the vehicle list. That
     * lets the car count pick up vehicles added or removed there.
     */
    @Override
    public void onResume() {
        resources = getActivity().getResources();
        // The toolbar belongs to the activity and other screens change it. This screen's layout is
        // applied again on every resume.
        setToolbar();

        Bundle bundle = ((ActivityDashboard) getActivity()).getSavedVehicleFragmentState();
        if (bundle != null)
        {
            resultVehicle = bundle.getParcelableArrayList(resources.getString(R.string.info_bundle_vehicle_data));
            if(resultVehicle != null) {
                if (resultVehicle != null) {
                    // The count is turned into a String first, because TextView.setText(int) would
                    // treat the number as a string resource id.
                    txtCarVal.setText("" + resultVehicle.size());
                }
            }
        }
        super.onResume();
    }

    /**
     * Called at the end of SettingsFragment_.onViewChanged, so every bound view is non-null here.
     * It sets fonts first, then fills in customer data, the vehicle count and the address count.
     */
    @AfterViews
    void afterViews()
    {
        ApplicationData applicationData = (ApplicationData) getActivity().getApplication();
        Typeface typeface_ave_light = applicationData.getFontAveLight();
        txtHelp.setTypeface(typeface_ave_light);
        txtAbout.setTypeface(typeface_ave_light);
        txtAddressVal.setTypeface(typeface_ave_light);
        txtRating.setTypeface(typeface_ave_light);
        txtCarVal.setTypeface(typeface_ave_light);
        txtCarLabel.setTypeface(typeface_ave_light);
        txtLabelHistory.setTypeface(typeface_ave_light);
        txtLabel.setTypeface(typeface_ave_light);
        txtName.setTypeface(typeface_ave_light);


        Typeface typeface_ave_medium = applicationData.getFonAveCodMedium();
        txtTopLabelInfo.setTypeface(typeface_ave_medium);
        txtLabelSettings.setTypeface(typeface_ave_medium);
        txtLabelAbout.setTypeface(typeface_ave_medium);


        Typeface typeface_ave_roman = applicationData.getFontAveRoman();
        txtLabelTop.setTypeface(typeface_ave_roman);
        txtEarnLabel.setTypeface(typeface_ave_roman);

        // Load customer info from the server only when no saved copy exists
        customerInfoBundle =  ((ActivityDashboard) getActivity()).getSavedSettingsState();
        if(customerInfoBundle==null) {
            if(Utilities.isNetworkConnected(getActivity()))
            {
                // The customer id comes from default shared preferences, or "" if it was never
                // stored. The result arrives later on the presenter's callback, not in this
                // method.
                presenter.getDriverInfo(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("CUSTOMER_ID", ""));

            } else
            {
                // Offline with no saved copy, only a message is shown. Nothing retries the fetch,
                // and the customer data stays null.
                Utilities.showMessage(getActivity(),resources.getString(R.string.app_no_network));
            }

        }
        else {
            customerInfoBundleData = customerInfoBundle.getParcelable(resources.getString(R.string.info_bundle_customer_data));
            // The API key from the saved customer record is copied into a global constant that
            // other code can read.
            Constants.PUBNUB_AUTH_KEY = customerInfoBundleData.getApiKey();
        }


        // Same vehicle count refresh as onResume, so the count is filled in even before the first
        // resume.
        Bundle bundle = ((ActivityDashboard) getActivity()).getSavedVehicleFragmentState();
        if (bundle != null)
        {
            resultVehicle = bundle.getParcelableArrayList(resources.getString(R.string.info_bundle_vehicle_data));
            if(resultVehicle != null) {
                if (resultVehicle != null) {
                    txtCarVal.setText("" + resultVehicle.size());
                }
            }
        }

        Bundle bundleAddress = ((ActivityDashboard) getActivity()).getSavedAddressesState();
        if(bundleAddress != null)
        {
            ArrayList<BeansPickAddress> addressList = bundleAddress.getParcelableArrayList(resources.getString(R.string.info_bundle_address_data));
            // The address count is written only for one or more addresses. With zero, the TextView
            // keeps whatever text the layout gives it.
            if(addressList.size() > 0)
            {
                txtAddressVal.setText(""+addressList.size());
            }
        }
    }


    /**
     * Turns on the activity's loading indicator through its static instance before the request is
     * sent.
     */
    protected void showInProcess()
    {
        ActivityDashboard.getInstance().showLoading(true);

    }

    /**
     * Also reached for non-OK HTTP replies, with a null throwable. Either way it only hides the
     * loading indicator.
     */
    protected void showRetroFailure(Throwable throwable)
    {
        ActivityDashboard.getInstance().showLoading(false);
    }

    /**
     * A null body is ignored. Otherwise the record is kept here and saved into the activity so
     * later visits reuse it, and its API key is published globally.
     */
    protected void onResultSuccess(BeansCustomerInfoResult beansCustomerData)
    {
        if (beansCustomerData != null)
        {

            customerInfoBundleData = beansCustomerData;
            Bundle bundle = new Bundle();
            bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data), beansCustomerData);

            ((ActivityDashboard) getActivity()).saveSettingsState(bundle);
            Constants.PUBNUB_AUTH_KEY = customerInfoBundleData.getApiKey();
        }
    }

    /**
     * Hides the add, done, back and title-text parts of the shared toolbar and shows only the
     * title image.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.GONE);
        toolbar_title_img.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the profile screen with the current customer record, which may still be null if no
     * fetch has finished.
     */
    @Click
    void rlName()
    {
        ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
        if(activityDashboard instanceof ActivityDashboard)
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data),customerInfoBundleData);
            activityDashboard.injectNewFragment(new ProfileFragment_(), resources.getString(R.string.fragment_tag_driver_profile), true, false, bundle);
        }
    }

    /**
     * Opens the vehicle list with the vehicle init flag set to true in its arguments.
     */
    @Click
    void rlCar()
    {
        ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
        if(activityDashboard instanceof ActivityDashboard)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean(resources.getString(R.string.info_bundle_vehicle_init),true);
            activityDashboard.injectNewFragment(new VehicleListFragment_(), getActivity().getResources().getString(R.string.fragment_tag_vehiclelist), true, false, bundle);

        }
    }

    /**
     * Opens past trips with no arguments.
     */
    @Click
    void rlTripHistory()
    {
        ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
        if(activityDashboard instanceof ActivityDashboard)
        {
            activityDashboard.injectNewFragment(new PastTripFragment_(), getActivity().getResources().getString(R.string.fragment_tag_pasttrip), true, false, null);
        }
    }

    /**
     * Opens the emergency contact screen with the same customer bundle that the profile screen
     * gets.
     */
    @Click
    void rlEmergencyContact()
    {
        ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
        if(activityDashboard instanceof ActivityDashboard)
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data),customerInfoBundleData);
            activityDashboard.injectNewFragment(new EmergencyContactFragment_(), resources.getString(R.string.fragment_tag_emergencycontact), true, false, bundle);
        }
    }

    /**
     * Unlike the other rows, this one casts the activity directly and passes no arguments.
     */
    @Click
    void rlPreferences()
    {
        ((ActivityDashboard) getActivity()).injectNewFragment(new PreferenceFragment_(), resources.getString(R.string.fragment_tag_preference), true, false, null);
    }

    @Click
    void rlFeedback()
    {
        ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
        if(activityDashboard instanceof ActivityDashboard) {
            activityDashboard.injectNewFragment(new FeedbackFragment_(), getActivity().getResources().getString(R.string.fragment_tag_feedback), true, false, null);
        }
    }

    /**
     * Opens the link stored in a string resource with ACTION_VIEW, so the system picks the app
     * that handles it.
     */
    @Click
    void rlMainTop()
    {
        Uri uri;
        uri=Uri.parse(resources.getString(R.string.new_rideshare_app_url));
        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);

    }

    /**
     * Logs an analytics event on every tap, whether the list opens or not.
     */
    @Click
    void rlAddress()
    {
        FlurryAgent.logEvent(getActivity().getResources().getString(R.string.flurry_event_addressadded));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without fine location permission, this tap only shows the permission request. The
            // address list opens on a later tap once permission is granted.
            if (!canAccessLocation())
            {
                requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);
            }
            else
            {
                ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
                if(activityDashboard instanceof ActivityDashboard)
                {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(resources.getString(R.string.info_bundle_add_init),true);
                    activityDashboard.injectNewFragment(new AddressListFragment_(), resources.getString(R.string.fragment_tag_addresslist), true, false, bundle);
                }
            }
        }
        else
        {
            // Below Android M, permissions are granted at install, so the list opens straight
            // away.
            ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
            if(activityDashboard instanceof ActivityDashboard)
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean(resources.getString(R.string.info_bundle_add_init),true);
                activityDashboard.injectNewFragment(new AddressListFragment_(), resources.getString(R.string.fragment_tag_addresslist), true, false, bundle);
            }
        }
    }

    private boolean canAccessLocation() {
        return(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * The version check short-circuits first, so checkSelfPermission, which needs API 23, runs
     * only on M and above.
     */
    private boolean hasPermission(String perm){
        return(Build.VERSION.SDK_INT<Build.VERSION_CODES.M ||
                getActivity().checkSelfPermission(perm)== PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Opens the user agreement screen with no arguments.
     */
    @Click
    void rlAgreement()
    {
        ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
        if(activityDashboard instanceof ActivityDashboard)
        {
            activityDashboard.injectNewFragment(new UserAgreementFragment_(), resources.getString(R.string.fragment_tag_useragreement), true, false, null);
        }
    }

    /**
     * Logs an analytics event, then opens the Zendesk support screen listing its categories.
     */
    @Click
    void rlHelp()
    {
        FlurryAgent.logEvent(getActivity().getResources().getString(R.string.flurry_event_help));

        BaseZendeskFeedbackConfiguration config = new BaseZendeskFeedbackConfiguration() {
            @Override
            public String getRequestSubject() {
                return "Support request";
            }
        };

        // The contact configuration is set globally before the support screen opens, so requests
        // made from it use the fixed subject above.
        ZendeskConfig.INSTANCE.setContactConfiguration(config);

        new SupportActivity.Builder()
                .listCategories()
                .show(getActivity());
    }


}
