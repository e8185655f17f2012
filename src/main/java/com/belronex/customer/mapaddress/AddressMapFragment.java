/*
 * Lets the user pick a point on a map and save it as a named customer address, either as a new one
 * or as a replacement for one passed in under the "location_info" argument. The camera starts at
 * that argument's coordinates, at the fused-location fix, or at a location saved to preferences in
 * onStop. Each camera move sends the centre to FetchAddressIntentService. Its result returns
 * through AddressResultReceiver into locationObj, addressObj and the pin label. A place search
 * goes through the autocomplete screen, then PlaceInfoAsyncTask, then httpPlaceinfoTaskCompleted,
 * which moves the camera. Pinch and tap gestures arrive as local broadcasts and bus events that
 * change zoomLevel and which map gestures are enabled. Selecting checks the current address, asks
 * for a name in a dialog, and passes the built model to the presenter to add or update.
 */
package com.belronex.customer.mapaddress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.event.MessageEvent;
import com.belronex.customer.httptasks.PlaceInfoAsyncTask;
import com.belronex.customer.interfaces.AddressMapPresenterInteractor;
import com.belronex.customer.interfaces.IHttpPlaceInfo;
import com.belronex.customer.interfaces.IHttpStatusCode;
import com.belronex.customer.model.BeansPickAddress;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(com.belronex.customer.R.layout.new_map_layout)
public class AddressMapFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback, IHttpStatusCode, IHttpPlaceInfo {
    /**
     * Null until onMapReady runs. Click handlers, receivers and bus subscribers dereference it
     * directly, so they assume the map is already ready.
     */
    private GoogleMap mapAddress;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Holds the fused API's last known fix, or after any camera move the camera target built in
     * startIntentService. onStop saves it only when mCurrentLoc is null.
     */
    private Location mLastLocation;
    /**
     * The device position used by the my-location button. It comes from the last known fix, from
     * coordinates saved in preferences, or from the single update delivered to mLocationCallback.
     */
    private Location mCurrentLoc;

    /**
     * Request code for the autocomplete screen; onActivityResult only handles results carrying
     * this value.
     */
    int PLACE_PICKER_REQUEST = 1;
    /**
     * True only between onResume and onStop. Geocoding results that arrive outside that window
     * are dropped, so they never write to the views.
     */
    private boolean isFragmentActive = false;

    /**
     * Zoom shared by every camera move here. The scale receivers adjust it during a pinch, and
     * scaleEndReceiver resyncs it to the camera's real zoom.
     */
    private Float zoomLevel = 17f;

    /**
     * Each of these fields is looked up by an id equal to its name and is null until the views are
     * injected.
     */
    @ViewById
    RelativeLayout rootView;
    @ViewById
    RelativeLayout rlMap;
    @ViewById
    TextView autocomplete;
    @ViewById
    ImageView imgPin;
    @ViewById
    TextView txtCountry;
    @ViewById
    RelativeLayout rlBottomMain;
    @ViewById
    TextView txtPinAddress;
    @ViewById
    RelativeLayout rlNoGps;

    private NetworkService service;
    private AddressMapPresenterInteractor presenter;
    private Resources resources;
    /**
     * Structured address for the current pin. It is written by the geocoding receiver and by the
     * place-info task, and rlSelect and showDialog use it before addressObj.
     */
    private BeansPickAddress locationObj;
    /**
     * When true, the next camera change skips its reverse-geocoding request; onCameraChange clears
     * the flag either way.
     */
    boolean IS_ADDRESS_SEARCHED = false;
    /**
     * Set in onMapReady when an existing address arrives as an argument; showDialog then calls
     * updateAddress instead of addAddress.
     */
    boolean IS_UPDATE_VIEW = false;
    /**
     * The address being edited. Its id is what updateAddress replaces.
     */
    private BeansPickAddress oldLocationObj;
    /**
     * Text shown in txtPinAddress by showMapData. It is rebuilt from up to three geocoder lines,
     * or set from the chosen place's name.
     */
    private String addressText;
    private AlertDialog alertDialog;
    private AddressResultReceiver mResultReceiver;
    private List<Address> address;
    private Address addressObj;
    private AlertDialog alert;

    /**
     * Fixed bias box handed to the autocomplete screen, so suggestions lean toward it no matter
     * what the map currently shows.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(0.19696159611186734, -132.94665031135082),
            new LatLng(74.98440832038452, -60.62524180859328));
    private int softButtonSize = 0;

    @Override
    public void onResume() {
        // Loaded again here because onPause and the dialog read resources and may run after a
        // configuration change.
        resources = getActivity().getResources();
        setToolbar();
        isFragmentActive = true;
        // Four local-broadcast receivers for gesture messages, each keyed by a string resource
        // used as the action. onPause unregisters the same four.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(doubleTapReceiver,
                new IntentFilter(getActivity().getResources().getString(R.string.map_double_tap)));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scaleReceiver,
                new IntentFilter(getActivity().getResources().getString(R.string.map_scale)));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scaleEndReceiver,
                new IntentFilter(getActivity().getResources().getString(R.string.map_scale_end)));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scaleStartReceiver,
                new IntentFilter(getActivity().getResources().getString(R.string.map_scale_start)));
        // The GPS listener service runs only while this fragment is resumed; onPause stops it
        // using an intent built the same way.
        Intent dateService = new Intent(getActivity().getApplicationContext(), GPSListenerService.class);
        dateService.addCategory(resources.getString(R.string.app_intent_gps_service));
        getActivity().startService(dateService);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause balances the registrations in onResume. A second register
        // without this would deliver each broadcast twice.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(doubleTapReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scaleReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scaleEndReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scaleStartReceiver);
        // Clears markers and overlays but keeps the camera, so the view returns to the same spot.
        if (mapAddress != null)
            mapAddress.clear();
        Utilities.hideKeyboard(autocomplete, getActivity());
        Intent dateService = new Intent(getActivity().getApplicationContext(), GPSListenerService.class);
        dateService.addCategory(resources.getString(R.string.app_intent_gps_service));
        getActivity().stopService(dateService);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentActive = false;
        // Location updates are removed before disconnecting, because the fused API needs a
        // connected client to unregister mLocationCallback.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationCallback);
            mGoogleApiClient.disconnect();
        }
        // Persists the position so a later onConnected can fall back to it when getLastLocation
        // returns null. mCurrentLoc is preferred, then the last camera target or fix.
        if (mCurrentLoc != null) {
            saveLastLoc(mCurrentLoc.getLatitude(), mCurrentLoc.getLongitude(), getActivity());
        } else if (mLastLocation != null) {
            saveLastLoc(mLastLocation.getLatitude(), mLastLocation.getLongitude(), getActivity());
        }

    }

    /**
     * The bus registration made in onViewCreated ends here, so the view-touching subscribers below
     * never run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GlobalBus.getBus().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        // The presenter receives this fragment and the shared network service, and carries out add
        // and update requests for showDialog.
        presenter = new AddressMapPresenter(this, service);
        // A Handler made here binds to the main thread's looper, so geocoding results are
        // delivered on the UI thread.
        mResultReceiver = new AddressResultReceiver(new Handler());
        // High accuracy with a 3000 ms interval, but setNumUpdates(1) ends the request after the
        // first fix reaches mLocationCallback.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(3000)
                .setNumUpdates(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView keeps bus events tied to the view's
        // lifetime.
        GlobalBus.getBus().register(this);
        FragmentManager fm = getChildFragmentManager();
        // Looks the map fragment up by tag first, so a recreated view reuses the existing child
        // map instead of adding a second one.
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentByTag("mapFragment");
        if (mapFragment == null) {
            mapFragment = new CustomMapFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.mapFragmentContainer, mapFragment, "mapFragment");
            ft.commit();
            // Runs the add at once instead of later, so the child fragment is attached before
            // getMapAsync is called.
            fm.executePendingTransactions();
        }
        mapFragment.getMapAsync(this);
    }

    @AfterViews
    void init() {
    }

    @Click
    void rlMyLoc() {
        // With a known device position, the camera animates back to it at zoomLevel with no
        // rotation or tilt.
        if (mCurrentLoc != null) {
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(new LatLng(mCurrentLoc.getLatitude(), mCurrentLoc.getLongitude()))
                    .zoom(zoomLevel)
                    .bearing(0)
                    .tilt(0)
                    .build();
            mapAddress.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
        } else {
            // Without a position, the client is rebuilt; onConnected then finds a location and
            // moves the camera.
            buildGoogleApiClient();
        }
    }

    @Click
    void rlPlaceSearch() {
        // Reads the visible region only for logging. The search itself is biased by
        // BOUNDS_MOUNTAIN_VIEW.
        LatLngBounds bounds = mapAddress.getProjection().getVisibleRegion().latLngBounds;
        Log.e("Bounds", bounds.northeast.latitude + "   " + bounds.northeast.longitude + "    " + bounds.southwest.latitude + "    " + bounds.southwest.longitude);
        PlaceAutocomplete.IntentBuilder intentBuilder;
        try {
            // Limits suggestions to addresses, not businesses or regions.
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS).build();
            intentBuilder = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setBoundsBias(BOUNDS_MOUNTAIN_VIEW).setFilter(autocompleteFilter);
            Intent intent = intentBuilder.build(getActivity());
            // The chosen place comes back in onActivityResult under PLACE_PICKER_REQUEST.
            startActivityForResult(intent, PLACE_PICKER_REQUEST);

        } catch (GooglePlayServicesRepairableException e) {

        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily resolvable.
        }
    }

    /**
     * Returning false reports the editor action as not handled, so default handling continues.
     */
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return false;
    }

    @Click
    void rlSelect() {
        // Checks run in order: pin text, then locationObj's street, then addressObj's feature
        // name. So a structured result from the receiver or place task takes precedence over the
        // raw geocoder Address.
        if (txtPinAddress.getText().toString().trim().equals("")) {
            Utilities.showMessage(getActivity(), "Please select valid address");
        } else if (locationObj != null) {
            if (getStringValue(locationObj.getStreet1()).equals("")) {
              Utilities.showMessage(getActivity(), "Please provide street address");
            } else {
                showDialog();
            }
        } else if (addressObj != null) {
            if (getStringValue(addressObj.getFeatureName()).equals("")) {
                Utilities.showMessage(getActivity(), "Please provide street address");
            } else {
                showDialog();
            }
        } else  {
            // Neither address source has produced a result yet.
            Utilities.showMessage(getActivity(), "Please try later");
        }
    }

    @Click
    void rlBack() {
        Utilities.hideKeyboard(autocomplete, getActivity());
        ((ActivityDashboard) getActivity()).customBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getView() is checked so txtPinAddress is only written while the view exists.
        if (requestCode == PLACE_PICKER_REQUEST
                && resultCode == Activity.RESULT_OK && getView() != null) {
            final Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            addressText = (String) place.getName();
            txtPinAddress.setText((String) place.getName());
            // The place name is shown immediately. The task then looks up full details by place id
            // and returns them to httpPlaceinfoTaskCompleted.
            new PlaceInfoAsyncTask(getActivity(), this, place.getId()).execute();
        }
    }

    /**
     * The height hidden by system bars is real display height minus usable height. For example,
     * 1920 real and 1794 usable gives 126 pixels, and a non-positive difference gives 0.
     */
    @SuppressLint("NewApi")
    private int getSoftbuttonsbarHeight() {
        // getRealMetrics is only available with API 17 and +
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }


    private BroadcastReceiver doubleTapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(getActivity().getResources().getString(R.string.map_double_tap))) {
                // zoomIn raises the camera one zoom level, animated over 400 ms.
                CameraUpdate zoom = CameraUpdateFactory.zoomIn();
                mapAddress.animateCamera(zoom, 400, null);
            }
        }
    };

    /**
     * For a positive "scale" extra, the target is zoomLevel plus that value; for example, 17 and
     * 0.5 gives zoomTo(17.5). The 1 ms animation makes each step nearly instant while the pinch
     * continues.
     */
    private BroadcastReceiver scaleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(getActivity().getResources().getString(R.string.map_scale))) {
                Float zoom;
                if (intent.getFloatExtra("scale", 0.0f) > 0.0f)
                    zoom = zoomLevel + intent.getFloatExtra("scale", 0.0f);
                else
                    zoom = zoomLevel - intent.getFloatExtra("scale", 0.0f);
                CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(zoom);
                mapAddress.animateCamera(zoomUpdate, 1, null);
            }
        }
    };
    /**
     * Shifts the base zoom by the extra sent when a pinch starts, so later scale messages are
     * measured from this adjusted base.
     */
    private BroadcastReceiver scaleStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            zoomLevel = zoomLevel - intent.getFloatExtra("scale", 0.0f);
        }
    };
    /**
     * Copies the camera's actual zoom after a pinch, so the next gesture and camera moves start
     * from where the map really is.
     */
    private BroadcastReceiver scaleEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            zoomLevel = mapAddress.getCameraPosition().zoom;
        }
    };

    /**
     * The no-GPS banner is shown only for the inactive-provider event type; any other Events value
     * hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events eventInfo) {
        if (eventInfo.getEventType().equals(getResources().getString(R.string.notification_unactive_provider))) {
            rlNoGps.setVisibility(View.VISIBLE);
        } else {
            rlNoGps.setVisibility(View.GONE);
        }
    }

    /**
     * During "Scaling" scroll and rotate are off, so onCameraChange ignores zoom-only moves and
     * does not geocode. "SingleTouch" turns every gesture off and then only scroll back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getType().equals("Scaling")) {
            mapAddress.getUiSettings().setScrollGesturesEnabled(false);
            mapAddress.getUiSettings().setRotateGesturesEnabled(false);
        } else if (messageEvent.getType().equals("SingleTouch")) {
            mapAddress.getUiSettings().setAllGesturesEnabled(false);
            mapAddress.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    private void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_address, null);
        dialogBuilder.setView(dialogView);
        final EditText edAddName = (EditText) dialogView.findViewById(R.id.edAddName);
        dialogBuilder.setTitle("Name This Address");
        dialogBuilder.setMessage("Please add a name to this address");
        dialogBuilder.setCancelable(false);
        // Validates the name, builds the address model and sends it to the presenter. The dialog
        // is dismissed only after a send attempt, so invalid names leave it open for correction.
        final DialogInterface.OnClickListener positiveListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AddUpdateAddressModel updateAddress;
                        if (edAddName.getText().toString().trim().equals("")) {
                            Utilities.showMessage(getActivity(), "Please add address name");
                        } else if (!Utilities.isValidAlphanumericString(edAddName.getText().toString().trim()) || Utilities.isOnlyNumberString(edAddName.getText().toString().trim())) {
                            Toast.makeText(getActivity(), "Address name should be alphanumeric only", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!(Utilities.isValidAlphanumericString(edAddName.getText().toString().trim()))) {
                                Toast.makeText(getActivity(), "Address name should not contain any special characters", Toast.LENGTH_SHORT).show();
                            } else {
                                // The customer path uses the saved customer id, or an empty id if
                                // none was stored.
                                String strCustomer = "/customer/" +
                                        PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                .getString(resources.getString(R.string.app_pref_customer_id), "");
                                // Source fields map as follows: locationObj's street, city, region
                                // and so on go across directly. For a geocoder Address, feature
                                // name becomes street 1, thoroughfare street 2, locality the city
                                // and admin area the region. getStringValue turns missing parts
                                // into "".
                                if (locationObj != null) {
                                    updateAddress = new AddUpdateAddressModel(strCustomer,
                                            edAddName.getText().toString(),
                                            getStringValue(locationObj.getStreet1()),
                                            getStringValue(locationObj.getStreet2()),
                                            getStringValue(locationObj.getCity()),
                                            getStringValue(locationObj.getRegion()),
                                            getStringValue(locationObj.getCountry()),
                                            getStringValue(locationObj.getPostalCode()),
                                            String.valueOf(locationObj.getLatitude()),
                                            String.valueOf(locationObj.getLongitude()));
                                } else {
                                    updateAddress = new AddUpdateAddressModel(strCustomer,
                                            edAddName.getText().toString(),
                                            getStringValue(addressObj.getFeatureName()),
                                            getStringValue(addressObj.getThoroughfare()),
                                            getStringValue(addressObj.getLocality()),
                                            getStringValue(addressObj.getAdminArea()),
                                            getStringValue(addressObj.getCountryName()),
                                            getStringValue(addressObj.getPostalCode()),
                                            String.valueOf(addressObj.getLatitude()),
                                            String.valueOf(addressObj.getLongitude()));
                                }
                                if (Utilities.isNetworkConnected(getActivity())) {
                                    // Edit mode replaces the stored address using oldLocationObj's
                                    // id; otherwise a new address is added.
                                    if (IS_UPDATE_VIEW) {
                                        presenter.updateAddress(updateAddress, oldLocationObj.getId(), PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                .getString(resources.getString(R.string.app_pref_customer_id), ""));
                                    } else {
                                        presenter.addAddress(updateAddress, PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                .getString(resources.getString(R.string.app_pref_customer_id), ""));
                                    }
                                } else {
                                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                                }
                                // Dismissed even with no network, after the message is shown.
                                alertDialog.dismiss();
                            }
                        }
                    }
                };
        dialogBuilder.setPositiveButton(resources.getString(com.belronex.customer.R.string.app_title_ok),
                positiveListener);
        dialogBuilder.setNegativeButton(resources.getString(com.belronex.customer.R.string.app_title_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alertDialog.dismiss();
                    }
                }
        );
        alertDialog = dialogBuilder.create();
        alertDialog.show();
        // AlertDialog's own button handling dismisses after any click. Replacing the positive
        // button's listener after show() routes clicks straight to positiveListener, so validation
        // failures keep the dialog open.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Turns on the dashboard's loading indicator during a network request.
     */
    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * Hides the loading indicator and shows a retry message whatever the error.
     */
    protected void showRetroFailure(Throwable e) {
        ActivityDashboard.getInstance().showLoading(false);
        Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
    }

    /**
     * Hides the loading indicator, clears the dashboard's saved address state and navigates back.
     */
    protected void onResultSuccess() {
        ActivityDashboard.getInstance().showLoading(false);
        if (ActivityDashboard.getInstance() != null) {
            ActivityDashboard.getInstance().saveAddressesState(null);
            ActivityDashboard.getInstance().customBackPressed();
        }
    }

    @Override
    public void httpTaskCompleted(int statusCod) {
        // Only the "created" status code counts as success; any other code shows the retry
        // message.
        if (statusCod == resources.getInteger(R.integer.server_response_created)) {
            ((ActivityDashboard) getActivity()).saveAddressesState(null);
            ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
            if (activityDashboard instanceof ActivityDashboard) {
                activityDashboard.customBackPressed();
            }
        } else {
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
        }
    }

    /**
     * Sets which toolbar views are visible and the back handler, and ends by hiding the whole
     * toolbar, so this screen's own header is used instead.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        final ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        final RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        final ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        final TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.VISIBLE);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDashboard activityDashboard = (ActivityDashboard) getActivity();
                if (activityDashboard instanceof ActivityDashboard) {
                    activityDashboard.customBackPressed();
                }
            }
        });
        toolbar.setVisibility(View.GONE);
        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_add_address));
    }

    /**
     * Treats both null and the literal text "null" as missing. For example, "null" gives "" while
     * "Main St" is returned unchanged.
     */
    private String getStringValue(String data) {
        if (data == null || data.equals("null")) {
            return "";
        }
        return data;
    }

    /**
     * Builds a GoogleApiClient.
     * Uses the addApi() method to request the LocationServices API.
     */
    private void buildGoogleApiClient() {
        // Removes updates from the old client and disconnects it before replacing it, so
        // mLocationCallback is not registered on two clients.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationCallback);
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint)  {
        try {
            // Uses a cached fix if one exists; otherwise it falls back to the saved location and
            // asks for a single new fix.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                // Without a geocoder, the camera is not moved and mCurrentLoc stays unset.
                if (!Geocoder.isPresent()) {
                    Toast.makeText(getActivity(), R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
                } else {
                    initCamera(mLastLocation);
                    startIntentService(null, mLastLocation);
                    mCurrentLoc = mLastLocation;
                }
            } else {
                // The saved values are the String.valueOf(Double) texts written by saveLastLoc, so
                // they parse back directly. The latitude key alone decides whether the fallback
                // runs.
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.loc_lat_lastsaved), "").equals("")) {
                    Double lastLat = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.loc_lat_lastsaved), ""));
                    Double lastLng = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.loc_lng_lastsaved), ""));
                    mCurrentLoc = new Location("");
                    mCurrentLoc.setLatitude(lastLat);
                    mCurrentLoc.setLongitude(lastLng);
                    initCamera(mCurrentLoc);
                    startIntentService(null, mCurrentLoc);
                }
                // The one-shot request delivers its fix to mLocationCallback, which moves the
                // camera and starts geocoding. The returned status is ignored.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationCallback, null)
                        .setResultCallback(new
                                ResultCallback<Status>() {
                                    @Override
                                    public void onResult(@NonNull Status status) {
                                    }
                                });
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts reverse geocoding for either a ready Location or, when loc is null, a LatLng. The
     * service gets mResultReceiver to return its answer.
     */
    protected void startIntentService(LatLng latlng, Location loc) {
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
        // When loc is null, latlng must be non-null. The built location also becomes
        // mLastLocation, so onStop can save the last camera target.
        if (loc == null) {
            Location myLoc = new Location("");
            myLoc.setLatitude(latlng.latitude);
            myLoc.setLongitude(latlng.longitude);
            intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", myLoc);
            mLastLocation = myLoc;
        } else {
            intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", loc);
        }
        getActivity().startService(intent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapAddress = googleMap;
        SupportMapFragment mapFragment1 = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer));
        View mapView = mapFragment1.getView();
        // Finds a view nested in the map fragment by fixed ids and anchors it to the right,
        // vertically centred, with margins of 250 pixels top and 50 pixels right.
        if (mapView != null) {
            // Get the button view
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).
                    getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

            // position on right center
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rlp.setMargins(0, 250, 50, 0);
        }
        if (getArguments() != null) {
            // Edit mode shows the stored coordinates, which are parsed from strings, and does not
            // connect for location. So mCurrentLoc stays null until the my-location button is
            // pressed.
            if (getArguments().getParcelable("location_info") != null) {
                IS_UPDATE_VIEW = true;
                oldLocationObj = getArguments().getParcelable("location_info");
                addressText = oldLocationObj.getStreet1();
                Location myLoc = new Location("");
                myLoc.setLatitude(Double.parseDouble(oldLocationObj.getLatitude()));
                myLoc.setLongitude(Double.parseDouble(oldLocationObj.getLongitude()));
                initCamera(new Location(myLoc));
            } else {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }

        // Each camera move clears the search field and, if scrolling is allowed, geocodes the new
        // centre. With scroll off during a pinch, zoom steps do not trigger lookups.
        mapAddress.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (mapAddress.getUiSettings().isScrollGesturesEnabled()) {
                    autocomplete.setText("");
                    if (!IS_ADDRESS_SEARCHED)
                        startIntentService(cameraPosition.target, null);
                    IS_ADDRESS_SEARCHED = false;
                }
            }
        });
        // Tapping a marker's info window goes straight to the naming dialog without rlSelect's
        // checks.
        mapAddress.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker arg0) {
                showDialog();
            }
        });

    }

    /**
     * A null result changes nothing. Otherwise locationObj takes the place details and the camera
     * animates there, and that camera move may then geocode the centre and replace locationObj.
     */
    @Override
    public void httpPlaceinfoTaskCompleted(BeansPickAddress location) {
        if (location != null) {
            locationObj = location;
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(new LatLng(Double.parseDouble(locationObj.getLatitude()), Double.parseDouble(locationObj.getLongitude())))
                    .zoom(zoomLevel)
                    .bearing(0)
                    .tilt(0)
                    .build();
            mapAddress.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
        }
    }

    /////////////         Init camera          /////////////////
    private void initCamera(Location loc) {
        // moveCamera jumps without animation. The my-location layer is enabled but its built-in
        // button hidden, since rlMyLoc serves that role. A missing location permission raises
        // SecurityException, which is caught.
        try {
            mapAddress.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), zoomLevel));
            mapAddress.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapAddress.getUiSettings().setMapToolbarEnabled(false);
            mapAddress.setMyLocationEnabled(true);
            mapAddress.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the geocoded text to the pin label and reapplies the same map settings as initCamera.
     */
    private void showMapData() {
        try {
            txtPinAddress.setText(addressText);
            mapAddress.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapAddress.getUiSettings().setMapToolbarEnabled(false);
            mapAddress.setMyLocationEnabled(true);
            mapAddress.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Receives geocoding results on the handler made in onCreate. Each result replaces both
     * locationObj and addressObj, even when they are null.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results arriving outside the active window are dropped, so a late answer cannot
            // overwrite the pin.
            if (isFragmentActive) {
                locationObj = resultData.getParcelable("address");
                addressText = "";
                addressObj = resultData.getParcelable("addressText");
                if (addressObj != null) {
                    // Joins up to the first three address lines, each followed by a newline, and
                    // skips null lines. For example, "12 Main St" and "Springfield" give "12 Main
                    // St\nSpringfield\n".
                    for (int i = 0; i < 3; i++) {
                        if (addressObj.getAddressLine(i) != null)
                            addressText = addressText + addressObj.getAddressLine(i) + "\n";
                    }
                    showMapData();
                }
            }
        }
    }

    /**
     * Handles the single fix requested in onConnected. It becomes mCurrentLoc, then the camera
     * moves and geocoding starts from it.
     */
    protected LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // Empty or null results are ignored, leaving the previous position in place.
            if (locationResult != null && locationResult.getLocations().size() > 0) {
                Location location = locationResult.getLocations().get(0);
                mCurrentLoc = location;
                initCamera(location);
                startIntentService(null, mCurrentLoc);
            }
        }
    };

    /**
     * Shows a non-cancelable notice that only its close button dismisses. It is stored in alert so
     * that button can cancel it.
     */
    private void buildAlertServiceUnavailable() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.app_dialog_unavailable_title));
        builder.setMessage(getResources().getString(R.string.app_dialog_unavailable_desc))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.app_title_close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        alert.cancel();
                    }
                });
        alert = builder.create();
        alert.show();
    }


    //////////SharedPerfrences ////////////////
    private void saveLastLoc(Double lat, Double lng, Activity activity) {
        // Stores both coordinates as text under the keys onConnected reads back. apply() writes in
        // the background without blocking onStop.
        SharedPreferences pSharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = pSharedPref.edit();
        editor.putString(resources.getString(R.string.loc_lat_lastsaved), String.valueOf(lat));
        editor.putString(resources.getString(R.string.loc_lng_lastsaved), String.valueOf(lng));
        editor.apply();
    }

}
