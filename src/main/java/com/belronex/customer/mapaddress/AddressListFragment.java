/*
 * Shows the customer's saved addresses in a list and sends add and edit requests to the map
 * screen. When the views are ready, it either restores a list that the dashboard activity kept
 * from an earlier instance or asks AddresslistPresenter to fetch one. The presenter then calls
 * back into showResult, onDeleteSucess or showRetroFailure. Add and edit both pass through a
 * location permission check on API 23 and up, and IS_ADAPTER and posToEdit record which action
 * started it, because the permission result arrives later in a separate callback. On destroy, a
 * non-empty list is handed to the activity so the next instance can skip the network call.
 */
package com.belronex.customer.mapaddress;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.adapters.AddressListAdapter;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.AddresslistPresenterInteractor;
import com.belronex.customer.interfaces.IHttpDeleteAddress;
import com.belronex.customer.interfaces.IHttpUIUpdate;
import com.belronex.customer.interfaces.INavigateToMaps;
import com.belronex.customer.model.BeansPickAddress;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Layout fragment_address_list is bound to this fragment, and the ViewById fields are filled
 * before afterVIewInjection runs, so they are still null during onCreate.
 */
@EFragment(R.layout.fragment_address_list)
public class AddressListFragment extends Fragment implements IHttpUIUpdate,IHttpDeleteAddress,INavigateToMaps {

    private NetworkService service;
    /**
     * True from onResume until onStop; presenter callbacks that arrive outside that window skip
     * the list view updates.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;

    @ViewById
    RecyclerView rvVehicleList;

    private AddressListAdapter mAdapter;
    /**
     * List index recorded by deleteAddress; the row is removed only after the server confirms the
     * delete in onDeleteSucess.
     */
    private int deletedPosition = 0;

    @ViewById
    RelativeLayout rlNoAddress,rlAddAddress;

    /**
     * Null until it is restored from the activity or loaded from the server; onDeleteSucess
     * removes entries from it and then notifies the adapter.
     */
    ArrayList<BeansPickAddress> addressList;

    /**
     * Both location permissions are requested together, but only fine location is checked before
     * asking, and only the first grant result is read.
     */
    private static final String [] LOCATION_PERMS = {

            Manifest.permission.ACCESS_FINE_LOCATION,

            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's location request.
     */
    private static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 133;

    private AddresslistPresenterInteractor presenter;

    /**
     * False for the add button and true for an edit from the list; navigateToMaps reads it to
     * decide whether to pass the address at posToEdit.
     */
    boolean IS_ADAPTER = false ;

    /**
     * Rationale state captured just before the request, so the denial branch sees the state from
     * before the system dialog.
     */
    private boolean SHOULD_EXPLAIN;
    /**
     * Taken from the fragment arguments and passed to every adapter that setAdapter builds.
     */
    private boolean IS_INIT_SETTINGS = false;

    private Resources resources;

    /**
     * Index into addressList of the address to edit; it must stay valid until the permission
     * result leads to navigateToMaps.
     */
    private int posToEdit = 0;

    @Override
    public void onResume() {
        IS_FRAGMENT_ACTIVE = true;
        // Resources and the toolbar are reset on every resume because the toolbar belongs to the
        // activity, not to this fragment.
        resources = getActivity().getResources();

        setToolbar();

        super.onResume();
    }

    @Override
    public void onStop() {
        IS_FRAGMENT_ACTIVE = false;
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because afterVIewInjection and onDestroy use it for string keys.
        resources = getActivity().getResources();

        service = ApplicationData.getInstance().getNetworkService();
        // One presenter per fragment instance, and it reports every result back to this fragment.
        presenter = new AddresslistPresenter(AddressListFragment.this, service);

    }

    @Override
    public void onDestroy() {

        Bundle bundle = new Bundle();
        // Only a non-empty list is handed to the activity, for the next instance to restore in
        // afterVIewInjection.
        if (addressList != null && addressList.size() > 0) {
            bundle.putParcelableArrayList(resources.getString(R.string.info_bundle_address_data), addressList);
            ( (ActivityDashboard) getActivity()).saveAddressesState(bundle);
        }

        super.onDestroy();
    }

    @AfterViews
    void afterVIewInjection() {

        if (getArguments()!=null)
        {
            // A missing key reads as false; with no arguments at all, the flag keeps its previous
            // value.
            if (getArguments().getBoolean(getActivity().getResources().getString(R.string.info_bundle_add_init), false)) {
                IS_INIT_SETTINGS = true;
            }
            else
            {
                IS_INIT_SETTINGS = false;
            }
        }


        // A saved bundle from the activity takes priority over the network, so a restored list is
        // shown without a new request.
        Bundle bundle = ((ActivityDashboard) getActivity()).getSavedAddressesState();

        if (bundle == null) {
            // The customer id comes from default shared preferences and falls back to an empty
            // string when it is absent.
            if (Utilities.isNetworkConnected(getActivity()))
                presenter.loadAddressData(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.app_pref_customer_id), ""));
            else
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        } else {
            addressList = bundle.getParcelableArrayList(resources.getString(R.string.info_bundle_address_data));

            // An empty restored list shows the no-address panel instead of building an adapter.
            if (addressList.size() > 0)
                setAdapter();
            else
                rlNoAddress.setVisibility(View.VISIBLE);
        }

    }

    @Click
    void fabAdd() {
        // Marks this as a new address, so navigateToMaps opens the map with no bundle.
        IS_ADAPTER = false;

        // Runtime permission checks exist only from API 23; older versions go straight to the map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            validateSecurityPermissions();
        else
            navigateToMaps();


    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.VISIBLE);

        // Set again on every resume, and each call replaces the previous listener on the same
        // view.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDashboard mActivity = (ActivityDashboard) getActivity();
                // The cast above already fails for any other activity type, so this test only
                // rules out a null activity.
                if (mActivity instanceof ActivityDashboard)
                    mActivity.customBackPressed();
            }
        });

        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_choose_address));
    }

    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * Used both for failed requests and for non-OK responses; it hides the loading indicator and
     * shows the no-address panel without reading t.
     */
    protected void showRetroFailure(final Throwable t) {
        ActivityDashboard.getInstance().showLoading(false);
        rlNoAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void preValidationMaps(int position) {
        // An edit from a list row, so navigateToMaps will send the address at this position to the
        // map.
        IS_ADAPTER = true;
        posToEdit = position;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            validateSecurityPermissions();
        else
            navigateToMaps();

    }

    @TargetApi(23)
    private void validateSecurityPermissions() {

        SHOULD_EXPLAIN = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

        // When fine location is already granted, the map opens with no dialog.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(LOCATION_PERMS, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
        } else {
            navigateToMaps();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS:
                // An empty result array skips both the navigation and the preference write.
                if (grantResults != null && grantResults.length > 0) {
                    // Index 0 is fine location, the first entry of LOCATION_PERMS.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        navigateToMaps();
                    } else {

                        // Denied again after an earlier request: offer the app settings screen
                        if (!SHOULD_EXPLAIN) {
                            // On a first request the rationale flag is false but the preference is
                            // still unset, so no dialog appears. Once the preference is set, a
                            // denial with the flag still false, such as after the user chose not
                            // to be asked again, leads to the settings offer.
                            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getResources().getString(R.string.permission_pref_location), false)) {
                                showMessageOKCancel(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A package URI for this app makes the settings screen
                                        // open on this app's own details page.
                                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                });
                            }

                        }
                    }
                    // Written after any non-empty result, granted or denied, so later denials know
                    // that a request has already been made.
                    savePermissionPreferences(true);
                }
                break;
        }
    }

    private void savePermissionPreferences(boolean IS_PERM) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getActivity().getResources().getString(R.string.permission_pref_location), IS_PERM);
        editor.apply();
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())

                .setMessage(getActivity().getResources().getString(R.string.permission_location))

                .setPositiveButton(resources.getString(R.string.app_title_settings), okListener)

                .setNegativeButton(resources.getString(R.string.app_title_cancel), null)

                .create()

                .show();
    }

    private void navigateToMaps() {
        Fragment fragment;
        String tag = "";

        // The edit path needs the selected address; the add path below passes a null bundle, so
        // the map starts empty.
        if (IS_ADAPTER) {
            ActivityDashboard mActivity = (ActivityDashboard) getActivity();
            if (mActivity instanceof ActivityDashboard) {

                Bundle bundle = new Bundle();
                // posToEdit must still index a valid entry of addressList when the permission
                // result arrives.
                bundle.putParcelable(resources.getString(R.string.info_bundle_loc_info), addressList.get(posToEdit));

                fragment = new AddressMapFragment_();
                tag = getActivity().getResources().getString(R.string.fragment_tag_addressmap);


                mActivity.injectNewFragment(fragment, tag, true, false, bundle);
            }
        } else {
            ActivityDashboard mActivity = (ActivityDashboard) getActivity();
            if (mActivity instanceof ActivityDashboard) {
                fragment = new AddressMapFragment_();
                tag = getActivity().getResources().getString(R.string.fragment_tag_addressmap);

                mActivity.injectNewFragment(fragment, tag, true, false, null);
            }

        }
    }

    protected void showResult(ArrayList<BeansPickAddress> beansAddressData) {
        // The loading indicator is hidden even when the fragment is inactive; only the list views
        // depend on IS_FRAGMENT_ACTIVE.
        ActivityDashboard.getInstance().showLoading(false);

        if (IS_FRAGMENT_ACTIVE) {

            if (beansAddressData != null) {
                if (beansAddressData.size() > 0) {
                    // The server's list replaces any restored one, and a fresh adapter is built
                    // for it.
                    addressList = beansAddressData;
                    setAdapter();
                } else
                    rlNoAddress.setVisibility(View.VISIBLE);
            } else
                rlNoAddress.setVisibility(View.VISIBLE);
        }

    }

    protected void onDeleteSucess() {
        ActivityDashboard.getInstance().showLoading(false);
        if(IS_FRAGMENT_ACTIVE)
        {
            Log.e("Addsize",addressList.size()+"   "+mAdapter+"   "+deletedPosition);
            // Example: deleting position 2 from five addresses leaves four. Removing the only
            // remaining address shows the no-address panel.
            if(addressList!=null && mAdapter!=null) {
                addressList.remove(deletedPosition);
                mAdapter.notifyDataSetChanged();

                if(addressList.size()==0)
                    rlNoAddress.setVisibility(View.VISIBLE);
            }
            else
                rlNoAddress.setVisibility(View.VISIBLE);


        }

    }

    public void setAdapter() {
        rlNoAddress.setVisibility(View.GONE);
        // A new layout manager and adapter are created on each call, so repeated loads replace the
        // list instead of adding to it.
        rvVehicleList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvVehicleList.setLayoutManager(mLayoutManager);

        // This fragment is passed twice as a callback target; IS_INIT_SETTINGS is read at this
        // moment, so a later change needs another setAdapter call.
        mAdapter = new AddressListAdapter(getActivity().getBaseContext(), getActivity(), AddressListFragment.this,this, addressList, IS_INIT_SETTINGS);
        rvVehicleList.setAdapter(mAdapter);
    }

    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(resources.getString(R.string.app_dialog_loc_title));
        builder.setMessage(resources.getString(R.string.app_dialog_loc_desc))
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.app_title_yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location source settings screen.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(resources.getString(R.string.app_title_no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void updateUI(boolean isUpdate) {
        // Shows the no-address panel only for an existing empty list; a null list leaves the views
        // unchanged, and isUpdate is not read.
        if(addressList!=null && addressList.size()==0)
            rlNoAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void deleteAddress(int position,String URL) {
        // Stored before the request so onDeleteSucess removes the same row; URL is passed where
        // the presenter takes the address id.
        deletedPosition = position;
        if (Utilities.isNetworkConnected(getActivity()))
            presenter.deleteAddress(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.app_pref_customer_id), ""),URL);
        else
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
    }
}
