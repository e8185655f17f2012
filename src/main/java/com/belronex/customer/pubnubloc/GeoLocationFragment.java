/*
 * Tracks a trip's driver against the customer's own position on a map and tells the customer how
 * far away the driver is. Bus events come into onEvent on the main thread, carrying user fixes,
 * live driver messages, location history, presence changes and trip updates; each one updates
 * userLoc or driverLoc and calls markerBounds, which places the markers, fits the camera and asks
 * for a directions duration. New positions also go into two small per-marker queues, and the
 * progressUpdater runnable started in onMapReady empties them every 2000 ms by animating the
 * markers. Presence events switch the panel between the online view, which shows the time away,
 * and the offline view, which has the alert button. For iOS drivers, resume and stop publish a
 * high-fidelity request and its release on the trip's geolocation channel.
 */
package com.belronex.customer.pubnubloc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.httptasks.DistanceInfoAsyncTask;
import com.belronex.customer.interfaces.GeolocationPresenterInteractor;
import com.belronex.customer.interfaces.IHttpDuration;
import com.belronex.customer.mapaddress.CustomMapFragment;
import com.belronex.customer.model.BeansAPNSData;
import com.belronex.customer.model.BeansChatMessages;
import com.belronex.customer.model.BeansGCMData;
import com.belronex.customer.model.BeansLocationMessages;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.storage.Application_Database;
import com.belronex.customer.utility.Constants;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_geolocation)
public class GeoLocationFragment extends Fragment implements IHttpDuration, LatLngInterpolator, OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Latest known positions of the customer and the driver. Each stays null until its first fix
     * or message arrives, and markerBounds skips whichever one is still null.
     */
    private LatLng userLoc, driverLoc;
    private GeolocationPresenterInteractor presenter;
    /**
     * IS_FRAGMENT_ACTIVE is true from onResume to onPause and gates view updates from asynchronous
     * callbacks. IS_ALERT_SENT limits the offline alert to one per offline period; a join sets it,
     * and a leave or timeout clears it. IS_TIMEOUT_REACHED stops a second iOS offline check from
     * being queued while one is pending.
     */
    private boolean IS_FRAGMENT_ACTIVE = false, IS_ALERT_SENT = false, isPresenceAvail = false, IS_TIMEOUT_REACHED = false;
    private BeansTripsAggregate beansTripData;
    private NetworkService service;
    /**
     * A driver's presence id is DRIVER_UUID_SUB followed by the driver id, so driver 42 appears as
     * "drivers42". PUBNUB_SUB is stripped from presence channel names before they are compared
     * with the geolocation channel.
     */
    private String DRIVER_UUID_SUB = "drivers", PUBNUB_SUB = "-pnpres";
    /**
     * Replaced on each history event; only its last entry is used, and it becomes driverLoc.
     */
    private ArrayList<BeansLocationMessages> historyChatList;
    private BeansLocationMessages beansLocationMessages;
    /**
     * IS_MAP_INITIALIZED makes the first markerBounds call jump the camera instead of animating
     * it.
     */
    private boolean IS_MAP_INITIALIZED = false, IS_RE_CENTERED = false;
    /**
     * Updated on every camera idle. It starts at 16, the one value at which zoomInUser lets
     * markerBounds animate the camera, so automatic fitting stops once the user zooms to any other
     * level.
     */
    private float zoomVal = 16f;
    /**
     * The reason given by the last onCameraMoveStarted. Until the first move it is 0, which
     * matches none of the GoogleMap reason constants.
     */
    private int cameraMoveReason;

    /**
     * Each marker is added to the map once in markerBounds; after that it moves only through the
     * MarkerAnimation calls in progressUpdater.
     */
    private Marker userMarker, driverMarker;
    /**
     * Hold each marker's newest target position. markerBounds rebuilds them on every call and the
     * updater moves them to the position being animated to; btnRecenter and the updater build
     * camera bounds from them.
     */
    private MarkerOptions userMarkerOptions, driverMarkerOptions;
    /**
     * Location copies of the two positions, kept so markerBounds can use Location.distanceTo to
     * get the gap in metres.
     */
    private Location userLocation, driverLocation;

    /**
     * Built and connected in onMapReady, disconnected in onDestroyView; its result arrives in
     * onConnected.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last fix from the fused provider, read once in onConnected.
     */
    private Location mLastLocation;

    /**
     * rlUser holds the online ETA block and rlOfflineView holds the offline alert button; presence
     * changes toggle the two. resetDurationInfo swaps rlDuration and rlDriverLaoding.
     */
    @ViewById
    RelativeLayout
            rlOfflineView,
            rlUser,
            rlOfflineInfo,
            rlRightView,
            rlNoGps,
            btnRecenter,
            rlDuration,
            rlDriverLaoding,
            rlLoc,
            rlChat,
            rlRoot;

    /**
     * txtTimeValue shows "<duration> away", "NEARBY" or "OFFLINE"; the map click listener reads it
     * back to decide whether to open the driver's info window.
     */
    @ViewById
    TextView
            txtTimeValue,
            txtAlert,
            txtAlertInfo,
            txtMsg;

    /**
     * imgChat and txtMsg show the unread chat badge; imgMapType reflects the map type picked by
     * its own click handler.
     */
    @ViewById
    ImageView imgChat, imgMapType;
    @ViewById
    RoundedImageView imgUser;

    /**
     * Null until onMapReady, so each markerBounds caller checks it before calling.
     */
    private GoogleMap mapAddress;
    /**
     * mHandler runs only progressUpdater. The separate handler field holds the delayed iOS offline
     * check, so handler.removeCallbacksAndMessages(null) on a join cannot cancel the updater.
     */
    private Handler mHandler;
    private Resources resources;
    /**
     * markerBounds appends the driver as origin, the user as destination, and the API key.
     */
    private String DIRECTION_URL = "https://maps.googleapis.com/maps/api/directions/json?origin=";
    private Runnable progressUpdater;

    /**
     * Chat channel name mapped to its unread count, rebuilt from the database on each initChatUI
     * call.
     */
    private HashMap<String, Integer> badgeMap = new HashMap<>();
    /**
     * Each list is a queue of at most two positions: index 0 is the next target to animate, index
     * 1 the newest. When a list already holds two, a new position overwrites slot 1, so a burst of
     * updates collapses to the latest one. For example, [A, B] plus C gives [A, C]; the next tick
     * animates to A and leaves [C].
     */
    private ArrayList<LatLng> driverLocationList = new ArrayList<>();
    private ArrayList<LatLng> userLocationList = new ArrayList<>();

    /**
     * The updater sets each flag when it starts a marker animation and starts no new one for that
     * marker while it stays true. They are public, and this fragment is passed to MarkerAnimation.
     */
    public boolean IS_USER_ANIM = false, IS_DRIVER_ANIM = false;

    private Transformation mTransformation;

    private Handler handler;

    /**
     * Saves the newest user position, slot 1 of the queue, so onConnected can fall back to it next
     * session when the fused provider has no last fix. It only saves when the queue holds two
     * entries. An iOS driver is then told high-fidelity updates are no longer needed, undoing the
     * request made in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (userLocationList != null && userLocationList.size()>1){
            saveLastLoc(userLocationList.get(1).latitude, userLocationList.get(1).longitude, getActivity());
        }
        if (beansTripData != null && beansTripData.getGeolocationChannelName() != null && beansTripData.getDriver().getDevice().getType().contains("IOS")){
            sendIOSMapAccuracyAlert(false);
        }
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets up collaborators before any view exists: the presenter gets this fragment and the
     * shared NetworkService, the timeout handler is created, and both position queues start empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = ApplicationData.getInstance().getNetworkService();
        presenter = new GeoLocationPresenter(this, service);
        handler = new Handler();
        IS_ALERT_SENT = false;
        // Cached because the view code and onEvent read strings and colours through this field;
        // onResume refreshes it.
        resources = getActivity().getResources();
        driverLocationList.clear();
        userLocationList.clear();
        // High-accuracy request with a 10000 ms interval and a 1000 ms fastest interval.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000) // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bus events from reaching views that are being destroyed. The updater and the
        // location client belong to this view's map; onMapReady starts new ones for the next view.
        GlobalBus.getBus().unregister(this);
        if (mHandler != null)
            mHandler.removeCallbacks(progressUpdater);
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Removes the updater again and empties both queues, so no stale positions survive to the next
     * onCreate of this instance.
     */
    @Override
    public void onDestroy() {

        if (mHandler != null)
            mHandler.removeCallbacks(progressUpdater);
        driverLocationList.clear();
        userLocationList.clear();
        super.onDestroy();

    }

    /**
     * Marks the fragment active before anything can post UI work. LocationService is started here
     * and stopped in onPause, so it runs only while the fragment is resumed. An iOS driver is
     * asked for high-fidelity updates again, since onStop released them.
     */
    @Override
    public void onResume() {
        resources = getActivity().getResources();
        setToolbar();
        IS_FRAGMENT_ACTIVE = true;
        Intent intent = new Intent(getActivity().getApplicationContext(), LocationService.class);
        intent.addCategory(resources.getString(R.string.app_intent_location_service));
        getActivity().startService(intent);
        if (beansTripData != null && beansTripData.getGeolocationChannelName() != null && beansTripData.getDriver().getDevice().getType().contains("IOS")) {
            sendIOSMapAccuracyAlert(true);
        }
        super.onResume();
    }

    /**
     * The flag is cleared first so that durationToUser, resetDurationInfo and setOfflineView stop
     * touching views while the fragment is paused.
     */
    @Override
    public void onPause() {

        IS_FRAGMENT_ACTIVE = false;
        if (beansLocationMessages != null && beansTripData != null) {
            beansLocationMessages.setNeedHighFidelity(false);
            beansLocationMessages.setChannel(beansTripData.getGeolocationChannelName());
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), LocationService.class);
        intent.addCategory(resources.getString(R.string.app_intent_location_service));
        getActivity().stopService(intent);
        super.onPause();
    }

    /**
     * Reuses the map fragment from the child manager by its tag when one already exists, so
     * recreating the view does not stack a second map. executePendingTransactions commits a new
     * one at once, before getMapAsync asks for the map.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentByTag("mapFragment");
        if (mapFragment == null) {
            mapFragment = new CustomMapFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.mapFragmentContainer, mapFragment, "mapFragment");
            fragmentTransaction.commit();
            fm.executePendingTransactions();
        }
        mapFragment.getMapAsync(this);
    }

    /**
     * Registers with the bus here, because onEvent writes to views that are only bound from this
     * point. The loading overlay shown here is hidden at the end of markerBounds. The trip comes
     * from the arguments under the same resource key that rlChat uses.
     */
    @AfterViews
    void afterViews() {
        GlobalBus.getBus().register(this);
        if (ActivityDashboard.getInstance() != null) {
            ActivityDashboard.getInstance().showLoading(true);
        }
        if (getArguments() != null) {
            beansTripData = getArguments().getParcelable(resources.getString(R.string.info_bundle_trip));
        }
        if (beansTripData != null) {
            if (beansTripData.getDriver() != null && beansTripData.getDriver().getDriverImageUrl() != null) {
                // Oval crop with a 2 dp green border; Picasso shows the profile placeholder until
                // the driver photo loads.
                mTransformation = new RoundedTransformationBuilder()
                        .cornerRadiusDp(30)
                        .borderColor(getActivity().getResources().getColor(R.color.color_green))
                        .borderWidthDp(2)
                        .oval(true)
                        .build();
                Picasso.with(getActivity())
                        .load(NetworkService.baseUrlPhoto + beansTripData.getDriver().getDriverImageUrl())
                        .fit()
                        .placeholder(R.drawable.profile)
                        .transform(mTransformation)
                        .into(imgUser);
            }

            // The chat badge is only drawn for trips that have a chat channel.
            if (beansTripData.getChatChannelName() != null) {
                initChatUI();
            }
        }
    }

    @Click
    void imgMapType() {
        if ((mapAddress != null) && (getActivity() != null)) {
            // The flag means "next tap shows the hybrid map". It starts true, so the first tap
            // switches to hybrid. imgBack sets it back to true.
            if (IS_MAP_HYBRID) {
                IS_MAP_HYBRID = false;
                mapAddress.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // The tapped icon marks that hybrid is showing; the untapped one marks the normal
                // map.
                imgMapType.setImageResource(R.drawable.satellite_button_tapped);

            } else {

                IS_MAP_HYBRID = true;
                mapAddress.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                imgMapType.setImageResource(R.drawable.satellite_button_untapped);

            }
        }

    }

    /**
     * Back navigation goes through the dashboard's customBackPressed, the same as the toolbar back
     * arrow set up in setToolbar.
     */
    @Click
    void imgBack() {
        IS_MAP_HYBRID = true;
        if (ActivityDashboard.getInstance() != null) {
            ActivityDashboard.getInstance().customBackPressed();
        }
    }

    /**
     * The info panel is shown on every tap and hidden 3000 ms later. Only the first tap in an
     * offline period does the work: it requests presence through the presenter when there is
     * network and a trip id, restyles the button as sent, and publishes a chat alert when the trip
     * has a chat channel. IS_ALERT_SENT becomes true even when the network check fails, so later
     * taps only change the info text until a leave or timeout clears it.
     */
    @Click
    void rlOfflineView() {
        //visible view
        rlOfflineInfo.setVisibility(View.VISIBLE);

        if (!IS_ALERT_SENT) {
            if (Utilities.isNetworkConnected(getActivity()) && beansTripData != null && beansTripData.getTripId() != null) {
                presenter.requestPresence(beansTripData.getTripId(), new PresenceModel("PRESENCE_REQUESTED"));
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
            IS_ALERT_SENT = true;
            txtAlert.setText(resources.getString(R.string.driver_loc_btn_alert_sent));
            txtAlertInfo.setText(resources.getString(R.string.driver_loc_offline_alert_notified));
            rlRightView.setBackgroundColor(resources.getColor(R.color.color_back_light_grey));
            txtAlert.setTextColor(resources.getColor(R.color.color_dark_grey_text));

            if (beansTripData != null && beansTripData.getChatChannelName() != null) {
                sendAlert(); //send alert via chat channel
            }

        } else {
            txtAlertInfo.setText(resources.getString(R.string.driver_loc_offline_alert_send));
        }

        rlOfflineInfo.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rlOfflineView != null) {
                    rlOfflineInfo.setVisibility(View.GONE);
                }
            }
        }, 3000);


    }

    @Click
    void rlChat() {
        // Opens the generated chat activity, passing the whole trip under the key afterViews
        // reads.
        if (beansTripData.getChatChannelName() != null) {
            Intent intent = new Intent(getActivity(), PubnubChatActivity_.class);
            intent.putExtra(resources.getString(R.string.info_bundle_trip), beansTripData);
            startActivity(intent);
        }

    }

    /**
     * Fits the camera around whichever of the two markers exist, with 200 px of padding.
     * LatLngBounds.Builder.build throws when nothing was included, so the camera only moves when
     * at least one set of options exists. The button is hidden either way.
     */
    @Click
    void btnRecenter() {

        LatLngBounds.Builder b = new LatLngBounds.Builder();

        if (userMarkerOptions != null) {
            b.include(userMarkerOptions.getPosition());
        }
        if (driverMarkerOptions != null) {
            b.include(driverMarkerOptions.getPosition());
        }
        if (driverMarkerOptions != null || userMarkerOptions != null) {
            // Marks the camera as re-centred before the fit animation starts.
            IS_RE_CENTERED = true;
            LatLngBounds bounds = b.build();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = 200;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mapAddress.animateCamera(cu, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // onCameraIdle shows the button again once a gesture leaves either marker out of view.
        btnRecenter.setVisibility(View.INVISIBLE);
    }

    @Click
    void rlLoc() {
        //nothing to do
    }

    /**
     * Hides the activity's app bar and sets the toolbar to a back arrow with the trip detail
     * title; back clicks go to the dashboard's customBackPressed.
     */
    private void setToolbar() {

        AppBarLayout appBar = ((AppBarLayout) getActivity().findViewById(R.id.appBar));
        appBar.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.VISIBLE);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityDashboard.getInstance() != null) {
                    ActivityDashboard.getInstance().customBackPressed();
                }

            }
        });

        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_detail_trip));
    }

    /**
     * These protected callbacks drive the dashboard's loading overlay; showRetroFailure ignores
     * the throwable and only hides the overlay.
     */
    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    protected void showRetroFailure(Throwable throwable) {
        ActivityDashboard.getInstance().showLoading(false);
    }

    protected void onAlertSuccess() {
        ActivityDashboard.getInstance().showLoading(false);

    }

    /**
     * Takes a refreshed trip only while resumed and only when it is non-null. It redraws the
     * markers when the new trip has a state and the map is ready, using the positions already
     * known.
     */
    protected void updateTripInfo(BeansTripsAggregate beansTripInfo) {
        if (IS_FRAGMENT_ACTIVE) {
            if (beansTripInfo != null) {
                beansTripData = beansTripInfo;
                if (beansTripData.getState() != null) {
                    if (mapAddress != null)
                    markerBounds(userLoc, driverLoc);
                }

            }
        }
    }

    /**
     * Events are told apart by comparing their type with string resources. Every event that is not
     * the inactive-provider one hides the no-GPS banner, so a driver location event also clears
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events event) {
        if (event.getEventType().equals(getResources().getString(R.string.notification_unactive_provider))) {
            rlNoGps.setVisibility(View.VISIBLE);
        } else {
            rlNoGps.setVisibility(View.GONE);
        }
        // Position bundle keys are "lat" and "lng". The markers and camera update first; the
        // position is then queued for the user marker animation.
        if (event.getEventType().equals(resources.getString(R.string.notification_location_update))) {
            if (event.getInfoBundle() != null) {
                userLoc = new LatLng(event.getInfoBundle().getDouble("lat"), event.getInfoBundle().getDouble("lng"));
            }
            if (mapAddress != null)
            markerBounds(userLoc, driverLoc);

            if (userLocationList != null) {
                if (userLocationList.size() == 2) {
                    userLocationList.set(1, userLoc);
                } else {
                    userLocationList.add(userLoc);
                }
            }

        } else if (event.getEventType().equals(getActivity().getResources().getString(R.string.notification_new_message))) {
            if (ActivityDashboard.getInstance() != null && beansTripData != null && beansTripData.getChatChannelName() != null) {
                initChatUI();
            }
        } else if (event.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_updated))) {
            String tripID = null;
            if (ActivityDashboard.getInstance() != null && beansTripData != null && beansTripData.getChatChannelName() != null) {

                if (event.getInfoBundle().getString(resources.getString(R.string.info_bundle_tripid)) != null) {
                    tripID = event.getInfoBundle().getString(resources.getString(R.string.info_bundle_tripid));
                }
                if (tripID != null) {
                    if (event.getInfoBundle().getBoolean(resources.getString(R.string.info_bundle_notified))) {
                        presenter.updateTripInfo(tripID);
                    } else if (beansTripData != null && beansTripData.getTripId() != null && beansTripData.getTripId().equals(tripID)) {
                        if (Utilities.isNetworkConnected(getActivity())) {
                            presenter.updateTripInfo(tripID);
                        } else {
                            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                        }
                    }
                }
            }
        } else if (event.getEventType().equals(getActivity().getResources().getString(R.string.notification_driver_location))) {
            BeansLocationMessages locationData = event.getInfoBundle().getParcelable(resources.getString(R.string.info_bundle_driver_loc));
            if (beansTripData != null && locationData != null && beansTripData.getGeolocationChannelName().equals(locationData.getChannel())) {
                setDriverPresenceView("join");
                driverLoc = new LatLng(locationData.getLat(), locationData.getLng()); //update driver location
                if (mapAddress != null)
                markerBounds(userLoc, driverLoc);

                if (driverLocationList != null) {
                    if (driverLocationList.size() == 2) {
                        driverLocationList.set(1, driverLoc);
                    } else {
                        driverLocationList.add(driverLoc);
                    }
                }
            }

        } else if (event.getEventType().equals(getActivity().getResources().getString(R.string.notification_history_location))) {
            historyChatList = new ArrayList<>();
            historyChatList = event.getInfoBundle().getParcelableArrayList(resources.getString(R.string.info_bundle_history_loc)); //update driver location from history
            if (historyChatList != null && historyChatList.size() > 0) {
                isPresenceAvail = false;
                int i = historyChatList.size();
                if (i > 0) {
                    driverLoc = new LatLng(historyChatList.get(i - 1).getLat(), historyChatList.get(i - 1).getLng());
                    if (mapAddress != null)
                        markerBounds(userLoc, driverLoc);
                }
            }
        } else if (event.getEventType().equals(getActivity().getResources().getString(R.string.notification_presence_update))) {
            String presenceType = event.getInfoBundle().getString(resources.getString(R.string.info_bundle_presence));
            String strUserId = event.getInfoBundle().getString(resources.getString(R.string.info_bundle_uuid));
            String strChannel = event.getInfoBundle().getString(resources.getString(R.string.info_bundle_channel));
            int occupantCount = event.getInfoBundle().getInt(resources.getString(R.string.info_bundle_occupant_count));
            if (beansTripData != null && beansTripData.getDriver() != null && beansTripData.getGeolocationChannelName().equals(strChannel.replace(PUBNUB_SUB, ""))) {

                if (((occupantCount >= 1) && (strUserId.contains(DRIVER_UUID_SUB)) && (DRIVER_UUID_SUB + beansTripData.getDriver().getId()).equals(strUserId))) {
                    setDriverPresenceView(presenceType);
                } else if ((occupantCount == 1) && (!strUserId.contains(DRIVER_UUID_SUB))) {
                    setDriverPresenceView("leave");
                } else if (occupantCount == 0) {
                    setDriverPresenceView("leave");
                }
            }

        } else if (event.getEventType().equals(getActivity().getResources().getString(R.string.notification_presence_info))) {
            if (ActivityDashboard.getInstance() != null && beansTripData != null && beansTripData.getGeolocationChannelName() != null) {
                ActivityDashboard.getInstance().getPresenceInfo(beansTripData.getGeolocationChannelName());
            }
        }

    }

    /**
     * Main starting point for tracking. It caps zoom at 18, installs the camera listeners, resets
     * the alert button, shows the online block, and connects the location client. It then
     * subscribes to the trip's location channel and fetches its history through the dashboard,
     * whose results come back as bus events, and starts the updater loop.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapAddress = googleMap;
        mapAddress.setMaxZoomPreference(18.0f);
        mapAddress.setOnCameraMoveStartedListener(this);
        mapAddress.setOnCameraIdleListener(this);

        if (mapAddress != null) {
            txtAlert.setText(resources.getString(R.string.driver_loc_btn_alert));
            rlRightView.setBackgroundColor(resources.getColor(R.color.color_white));
            rlUser.setVisibility(View.VISIBLE);
            buildGoogleApiClient();
            if (beansTripData != null && beansTripData.getGeolocationChannelName() != null) {

                if (ActivityDashboard.getInstance() != null) {
                    ActivityDashboard.getInstance().subscribeLocation(beansTripData.getGeolocationChannelName());
                    ActivityDashboard.getInstance().getLocationHistory(beansTripData.getGeolocationChannelName());
                }
                if (beansTripData.getDriver().getDevice().getType().contains("IOS")) {
                    sendIOSMapAccuracyAlert(true);
                }
            }

            // Tapping the map reopens the driver's "Last Saved Location" info window, but only
            // while the label reads OFFLINE.
            mapAddress.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {

                    if (driverMarker != null) {
                        if (txtTimeValue.getText().toString().trim().equals("OFFLINE")) {
                            driverMarker.showInfoWindow();
                        }
                    }

                }
            });

            mHandler = new Handler();
            // On each tick, each marker animates to at most one queued position, and only when no
            // animation for it is running. The tick then decides whether to show the duration or
            // the loader.
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    if (userLocationList != null && userLocationList.size() > 0) {
                        if (userMarker != null && !IS_USER_ANIM) {

                            // The options move to the target before the animation, so bounds
                            // checks and re-centring use where the marker is going.
                            userMarkerOptions = userMarkerOptions.position(userLocationList.get(0));
                            IS_USER_ANIM = true;
                            MarkerAnimation.animateUserMarkerToGB(userMarker, userLocationList.get(0), GeoLocationFragment.this);
                            userLocationList.remove(0);

                        }
                    }
                    if (driverLocationList != null && driverLocationList.size() > 0) {
                        if (driverMarker != null && !IS_DRIVER_ANIM) {
                            driverMarkerOptions = driverMarkerOptions.position(driverLocationList.get(0));
                            IS_DRIVER_ANIM = true;
                            MarkerAnimation.animateDriverMarkerToGB(driverMarker, driverLocationList.get(0), GeoLocationFragment.this);
                            driverLocationList.remove(0);

                        }
                    }
                    // While the last camera move came from this code, the tick checks that both
                    // markers are on screen. If one is not, it refits the camera and shows the
                    // duration when the fit finishes. cameraMoveReason stays the same until the
                    // next move starts, so later ticks take this branch too.
                    if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {

                        LatLngBounds bounds = mapAddress.getProjection().getVisibleRegion().latLngBounds;
                        if ((userMarkerOptions != null) && (driverMarkerOptions != null)) {
                            if ((bounds.contains(userMarkerOptions.getPosition())) && (bounds.contains(driverMarkerOptions.getPosition()))) {
                                resetDurationInfo(true);
                            } else {
                                LatLngBounds.Builder b = new LatLngBounds.Builder();
                                if (userMarkerOptions != null) {
                                    b.include(userMarkerOptions.getPosition());
                                }
                                if (driverMarkerOptions != null) {
                                    b.include(driverMarkerOptions.getPosition());
                                }
                                IS_RE_CENTERED = true;
                                LatLngBounds boundsReset = b.build();
                                int width = getResources().getDisplayMetrics().widthPixels;
                                // The fit uses the top two thirds of the screen with 10% of the
                                // width as padding; a 1080x1920 screen gives a height of 1280 and
                                // padding of 108.
                                int height = getResources().getDisplayMetrics().heightPixels - (getResources().getDisplayMetrics().heightPixels / 3);
                                int padding = (int) (width * 0.10);
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsReset, width, height, padding);
                                mapAddress.animateCamera(cu, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        resetDurationInfo(true);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }

                        } else {
                            // With one marker missing, a missing user shows the duration panel,
                            // while a missing driver shows the loader.
                            if (userMarkerOptions == null) {
                                resetDurationInfo(true);
                            } else {
                                resetDurationInfo(false);
                            }
                        }

                    } else {
                        // After a gesture or API move, or before any move, the duration panel
                        // shows once a driver position exists; until then the loader shows.
                        if (driverMarkerOptions != null) {
                            resetDurationInfo(true);
                        } else {
                            resetDurationInfo(false);
                        }
                    }

                    // Reposts itself every 2000 ms until onDestroyView removes it.
                    mHandler.postDelayed(this, 2000);
                }
            };
            // The first tick runs at once rather than after 2000 ms.
            progressUpdater.run();
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        cameraMoveReason = reason;

    }

    /**
     * Saves the zoom that markerBounds checks. After a gesture, the recenter button appears when
     * either marker lies outside the visible region; it is left unchanged when either marker is
     * missing.
     */
    @Override
    public void onCameraIdle() {
        zoomVal = mapAddress.getCameraPosition().zoom;
        if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            LatLngBounds bounds = mapAddress.getProjection().getVisibleRegion().latLngBounds;
            if ((userMarkerOptions != null) && (driverMarkerOptions != null)) {
                if ((bounds.contains(userMarkerOptions.getPosition())) && (bounds.contains(driverMarkerOptions.getPosition()))) {
                    btnRecenter.setVisibility(View.INVISIBLE);
                } else {
                    btnRecenter.setVisibility(View.VISIBLE);
                }
            }

        } else if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
            //not needed
        } else if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
            //not needed
        }
    }

    /**
     * Last label text, put back by a join so the online view shows the current duration or NEARBY.
     */
    String strDistanceTimeInfo = "";

    /**
     * Shows the duration panel or the loader, never both; it does nothing while the fragment is
     * paused.
     */
    private void resetDurationInfo(boolean isActive) {
        if (IS_FRAGMENT_ACTIVE) {
            if (isActive) {
                rlDuration.setVisibility(View.VISIBLE);
                rlDriverLaoding.setVisibility(View.INVISIBLE);
            } else {
                rlDuration.setVisibility(View.INVISIBLE);
                rlDriverLaoding.setVisibility(View.VISIBLE);
            }
        }
    }


    // GOOGLE API
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    private boolean IS_MAP_HYBRID = true;

    /**
     * Adds each marker the first time its position is known; later calls only rebuild the options.
     * It then fits the camera to both positions and decides between a directions request and the
     * NEARBY state.
     */
    private void markerBounds(LatLng userLoc, LatLng driverLoc) {
        float distanceInMeters = 0;
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        if (userLoc != null) {
            userLocation = new Location("");
            userLocation.setLatitude(userLoc.latitude);
            userLocation.setLongitude(userLoc.longitude);
            userMarkerOptions = new MarkerOptions();
            userMarkerOptions.position(userLoc);
            userMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.client_pin));
            if (userMarker == null) {
                userMarker = mapAddress.addMarker(userMarkerOptions);
                userMarker.setVisible(true);
            } else {
                userMarker.setVisible(true);
            }
            b.include(userMarkerOptions.getPosition());

        }
        if (driverLoc != null) {
            driverLocation = new Location("");
            driverLocation.setLatitude(driverLoc.latitude);
            driverLocation.setLongitude(driverLoc.longitude);
            driverMarkerOptions = new MarkerOptions();
            driverMarkerOptions.position(driverLoc);
            driverMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_pin));
            // Added once; later driver positions reach the marker only through the updater
            // animation.
            if (driverMarker == null) {
                driverMarker = mapAddress.addMarker(driverMarkerOptions);
            }
            b.include(driverMarkerOptions.getPosition());

        }
        // The distance stays 0 unless both positions are known.
        if ((userLoc != null) && (driverLoc != null)) {
            distanceInMeters = userLocation.distanceTo(driverLocation);
        }

        LatLngBounds bounds = b.build();
        // getResources throws when the fragment is not attached, so the camera step is skipped
        // then.
        if(isAdded()) {

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels - (getResources().getDisplayMetrics().heightPixels / 3);
            int padding = (int) (width * 0.10);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

            // After the first jump, the camera animates only while zoomInUser holds. If the user
            // pinches to 15.2, automatic fitting stops until the camera idles at exactly 16 again.
            if (IS_MAP_INITIALIZED) {
                if (zoomInUser(zoomVal)) {
                    mapAddress.animateCamera(cu);
                }
            } else {
                mapAddress.moveCamera(cu);
                IS_MAP_INITIALIZED = true;
            }
        }

        // A directions request is sent only when both positions are known, the fragment is resumed
        // and the two are more than 60 m apart. Its duration comes back through durationToUser.
        // Closer than that, the user pin is hidden and the label text becomes "NEARBY", shown at
        // once while the driver is online.
        if ((userLoc != null) && (driverLoc != null) && (getActivity() != null) && (distanceInMeters > 60) && (IS_FRAGMENT_ACTIVE)) {

            if (userMarker != null) {
                userMarker.setVisible(true);
            }

            if (Utilities.isNetworkConnected(getActivity())) {
                // DistanceInfoAsyncTask gets this fragment as its IHttpDuration.
                String URL = DIRECTION_URL + driverLoc.latitude + "," + driverLoc.longitude + "&destination=" + userLoc.latitude + "," + userLoc.longitude + "&key=" + Constants.GOOGLE_DIRECTION_API_KEY;
                new DistanceInfoAsyncTask(getActivity(), this, URL).execute();
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }

        } else if ((userMarker != null) && (driverMarker != null) && (distanceInMeters <= 60)) {
            userMarker.setVisible(false);
            strDistanceTimeInfo = "NEARBY";
            if (rlUser != null && rlUser.getVisibility() == View.VISIBLE && txtTimeValue != null)
                txtTimeValue.setText(strDistanceTimeInfo);
        }
        // Ends the loading overlay that afterViews turned on.
        ActivityDashboard.getInstance().showLoading(false);

    }

    /**
     * A duration of "5 mins" becomes "5 mins away" while the online block is visible, and
     * "OFFLINE" otherwise. Null results and results that arrive while paused are dropped.
     */
    @Override
    public void durationToUser(String strDuration) {
        if (strDuration != null && IS_FRAGMENT_ACTIVE) {
            if (rlUser != null && rlUser.getVisibility() == View.VISIBLE) {
                strDistanceTimeInfo = strDuration + " away";
            } else {
                strDistanceTimeInfo = "OFFLINE";
            }
            if (txtTimeValue != null)
                txtTimeValue.setText(strDistanceTimeInfo);

        }

    }


    /**
     * join shows the online view, leave shows the offline view at once, and timeout goes through
     * the iOS check. Any other type only sets isPresenceAvail.
     */
    private void setDriverPresenceView(String presenceType) {
        isPresenceAvail = true;
        if (presenceType.equals("join")) {
            IS_ALERT_SENT = true;
            // The driver is back, so an iOS driver's pending offline check is dropped.
            handler.removeCallbacksAndMessages(null);
            IS_TIMEOUT_REACHED = false;
            //visible view
            rlUser.setVisibility(View.VISIBLE);
            rlOfflineView.setVisibility(View.GONE);
            rlOfflineInfo.setVisibility(View.GONE);
            rlRightView.setBackgroundColor(resources.getColor(R.color.color_white));
            txtTimeValue.setText(strDistanceTimeInfo);
            if (driverMarker != null) {
                driverMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.driver_pin));
                driverMarker.hideInfoWindow();
            }

        } else if (presenceType.equals("leave")) {
            // Clears the alert flag so the next tap on the offline button sends an alert again.
            // The pin turns grey and opens its "Last Saved Location" window.
            IS_ALERT_SENT = false;
            rlRightView.setBackgroundColor(resources.getColor(R.color.color_tripdetails_torquise));
            txtAlert.setText(resources.getString(R.string.driver_loc_btn_alert));
            txtAlert.setTextColor(resources.getColor(R.color.color_white));
            rlUser.setVisibility(View.GONE);
            rlOfflineView.setVisibility(View.VISIBLE);
            rlOfflineInfo.setVisibility(View.GONE);
            txtTimeValue.setText("OFFLINE");
            if (driverMarker != null) {
                driverMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.grey_pin));
                driverMarker.setTitle("Last Saved Location");
                driverMarker.showInfoWindow();
            }
        } else if (presenceType.equals("timeout")) {
            IS_ALERT_SENT = false;
            // For iOS drivers the first timeout sends a verify-offline message and shows the
            // offline view 5 s later. IS_TIMEOUT_REACHED keeps further timeouts in that window
            // from queuing more checks. A join within the 5 s cancels the delayed call.
            if (!IS_TIMEOUT_REACHED && beansTripData.getDriver().getDevice().getType().contains("IOS")) {
                IS_TIMEOUT_REACHED = true;
                sendIOSMapTimeoutAlert(true);
                //call it after 5 seconds to check the status
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOfflineView();
                        IS_TIMEOUT_REACHED = false;
                    }
                }, 5000);
            } else {
                setOfflineView();
            }


        }


    }

    /**
     * Same offline styling as a leave, but skipped while paused; IS_ALERT_SENT is left as the
     * caller set it.
     */
    private void setOfflineView() {
        if (IS_FRAGMENT_ACTIVE) {
            rlUser.setVisibility(View.GONE);
            rlOfflineView.setVisibility(View.VISIBLE);
            rlOfflineInfo.setVisibility(View.GONE);
            rlRightView.setBackgroundColor(resources.getColor(R.color.color_tripdetails_torquise));
            txtAlert.setTextColor(resources.getColor(R.color.color_white));
            txtAlert.setText(resources.getString(R.string.driver_loc_btn_alert));
            txtTimeValue.setText("OFFLINE");
            if (driverMarker != null) {
                driverMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.grey_pin));
                driverMarker.setTitle("Last Saved Location");
                driverMarker.showInfoWindow();
            }
        }
    }

    /**
     * Looks up this trip's chat channel in the badge map. A count of 3 gives "NEW(3)" with the
     * highlighted icon, while a missing entry or a zero count restores the default title and icon.
     */
    private void initChatUI() {
        badgeMap = getBadgeValue();
        int getVal = 0;
        boolean IS_TRIP_EXIST = false;

        Set set = badgeMap.entrySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            Map.Entry mentry = (Map.Entry) iterator.next();
            if (mentry.getKey().equals(beansTripData.getChatChannelName())) {
                getVal = (Integer) mentry.getValue();
                IS_TRIP_EXIST = true;
                break;
            }

        }
        if (IS_TRIP_EXIST && getVal > 0) {

            txtMsg.setText("NEW(" + getVal + ")");
            imgChat.setBackgroundResource(R.drawable.chathovericon);

        } else {
            txtMsg.setText(resources.getString(R.string.chat_title));
            imgChat.setBackgroundResource(R.drawable.chaticon);

        }


    }

    /**
     * True only when the zoom equals 16 within 1e-8, meaning the default zoomVal or a camera that
     * settled at exactly 16.
     */
    private boolean zoomInUser(float mapZoom) {
        final float epsilon = 0.00000001f;
        return (Math.abs(mapZoom - 16f) < epsilon);
    }

    /**
     * Opens the database for each call and maps each row's tripChannel to its badge; when a
     * channel repeats, the last row wins.
     */
    private HashMap<String, Integer> getBadgeValue() {
        Application_Database database = new Application_Database(getActivity());
        database.open();
        Cursor cursor = database.getBadgeInfo();
        HashMap<String, Integer> badgeMap = new HashMap<String, Integer>();
        while (cursor.moveToNext()) {
            badgeMap.put(cursor.getString(cursor.getColumnIndex("tripChannel")), cursor.getInt(cursor.getColumnIndex("badge")));
        }
        cursor.close();
        database.close();
        return badgeMap;
    }

    @Override
    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        return null;
    }

    /**
     * Builds three parallel payloads for the chat channel: a chat message, a GCM message and an
     * APNS message. Each carries the same offline alert text, which starts with the customer's
     * first name, and the APNS one also uses it as its alert. All three go to the dashboard's
     * publishAlertDriver. Exceptions inside the try are printed and the alert is dropped.
     */
    private void sendAlert() {
        String strOfflineAlertSub = "Your client " + beansTripData.getCustomer().getFirstName() + " ";
        try {
            BeansChatMessages newObject = new BeansChatMessages();
            newObject.setTime("");
            newObject.setType(this.getResources().getString(R.string.app_user_type));

            BeansGCMData data = new BeansGCMData();
            data.setTime("");
            data.setType(this.getResources().getString(R.string.app_user_type));

            BeansAPNSData apsData = new BeansAPNSData();
            apsData.setTime("");
            apsData.setType(this.getResources().getString(R.string.app_user_type));

            newObject.setChannel(beansTripData.getChatChannelName());
            newObject.setStrUserImage("");
            newObject.setStrDriverImage("");
            newObject.setStrDriverName("");
            newObject.setStrUserName("");
            newObject.setMsg("");
            newObject.setStrOfflineAlert(strOfflineAlertSub + resources.getString(R.string.driver_loc_offline_alert));

            data.setChannel(beansTripData.getChatChannelName());
            data.setMsg("");
            data.setStrUserImage("");
            data.setStrDriverImage("");
            data.setStrDriverName("");
            data.setStrUserName("");
            data.setStrOfflineAlert(strOfflineAlertSub + resources.getString(R.string.driver_loc_offline_alert));

            apsData.setChannel(beansTripData.getChatChannelName());
            apsData.setMsg("");
            apsData.setStrUserImage("");
            apsData.setStrDriverImage("");
            apsData.setStrDriverName("");
            apsData.setStrUserName("");
            apsData.setStrOfflineAlert(strOfflineAlertSub + resources.getString(R.string.driver_loc_offline_alert));
            apsData.setAlert(strOfflineAlertSub + resources.getString(R.string.driver_loc_offline_alert));

            if (ActivityDashboard.getInstance() != null) {
                ActivityDashboard.getInstance().publishAlertDriver(beansTripData, newObject, data, apsData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a silent APNS message (content-available "1") whose aps block carries the fidelity
     * flag. It also publishes needHighFidelity as presence state on the geolocation channel. The
     * payload's channel field holds the chat channel name.
     */
    private void sendIOSMapAccuracyAlert(boolean isNeedAccuracy) {

        try {
            String emptyStr = "";
            Map<String, Object> payload = new HashMap<String, Object>();
            payload.put("time", emptyStr);
            payload.put("type", emptyStr);
            payload.put("msg", emptyStr);
            payload.put("channel", beansTripData.getChatChannelName());
            payload.put("strUserImage", emptyStr);
            payload.put("strUserName", emptyStr);
            payload.put("strDriverName", emptyStr);
            payload.put("strOfflineAlert", emptyStr);

            //payload data
            Map<String, Object> pn_apns = new HashMap<String, Object>();
            Map<String, Object> aps = new HashMap<>();

            aps.put("time", "");
            aps.put("type", "");
            aps.put("msg", "");
            aps.put("channel", beansTripData.getChatChannelName());
            aps.put("strUserImage", "");
            aps.put("strUserName", "");
            aps.put("strDriverName", "");
            aps.put("strOfflineAlert", "");
            aps.put("fidelity", isNeedAccuracy);
            aps.put("content-available", "1");

            pn_apns.put("aps", aps);
            payload.put("pn_apns", pn_apns);

            Map<String, Boolean> state = new HashMap<String, Boolean>();
            state.put("needHighFidelity", isNeedAccuracy);

            if (ActivityDashboard.getInstance() != null) {
                ActivityDashboard.getInstance().publishIOSAlert(beansTripData, payload, beansTripData.getGeolocationChannelName(), state);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as the accuracy alert, but the presence state is verifyOffline set to true. The
     * argument only sets the fidelity entry.
     */
    private void sendIOSMapTimeoutAlert(boolean isNeedAccuracy) {

        try {
            String emptyStr = "";
            Map<String, Object> payload = new HashMap<String, Object>();
            payload.put("time", emptyStr);
            payload.put("type", emptyStr);
            payload.put("msg", emptyStr);
            payload.put("channel", beansTripData.getChatChannelName());
            payload.put("strUserImage", emptyStr);
            payload.put("strUserName", emptyStr);
            payload.put("strDriverName", emptyStr);
            payload.put("strOfflineAlert", emptyStr);

            //payload data
            Map<String, Object> pn_apns = new HashMap<String, Object>();
            Map<String, Object> aps = new HashMap<>();

            aps.put("time", "");
            aps.put("type", "");
            aps.put("msg", "");
            aps.put("channel", beansTripData.getChatChannelName());
            aps.put("strUserImage", "");
            aps.put("strUserName", "");
            aps.put("strDriverName", "");
            aps.put("strOfflineAlert", "");
            aps.put("fidelity", isNeedAccuracy);
            aps.put("content-available", "1");

            pn_apns.put("aps", aps);
            payload.put("pn_apns", pn_apns);

            Map<String, Boolean> state = new HashMap<String, Boolean>();
            state.put("verifyOffline", true);

            if (ActivityDashboard.getInstance() != null) {
                ActivityDashboard.getInstance().publishIOSAlert(beansTripData, payload, beansTripData.getGeolocationChannelName(), state);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Google Api
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try {
            // A missing location permission surfaces as the SecurityException caught below.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                // Without a Geocoder the fix is not used at all; only a toast is shown.
                if (!Geocoder.isPresent()) {
                    Toast.makeText(getActivity(), R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
                } else {
                    userLoc = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                    if (mapAddress != null)
                        markerBounds(userLoc, driverLoc);

                    if (userLocationList != null) {
                        if (userLocationList.size() == 2) {
                            userLocationList.set(1, userLoc);
                        } else {
                            userLocationList.add(userLoc);
                        }
                    }

                }
            } else {
                //check if saved location availble from the earlier session
                if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.loc_lat_lastsaved), "").equals("")) {
                    // Both values were stored with String.valueOf, so "12.5" parses back to 12.5.
                    Double lat = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.loc_lat_lastsaved), ""));
                    Double lng = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.loc_lng_lastsaved), ""));
                    userLoc = new LatLng(lat, lng);
                    if (mapAddress != null)
                        markerBounds(userLoc, driverLoc);
                    if (userLocationList != null) {
                        if (userLocationList.size() == 2) {
                            userLocationList.set(1, userLoc);
                        } else {
                            userLocationList.add(userLoc);
                        }
                    }
                }
            }
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }



    /**
     * Stores both coordinates as strings under resource keys; apply writes them to disk in the
     * background.
     */
    private void saveLastLoc(Double lastLat, Double lastLng, Activity activity) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Editing the preferences
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(resources.getString(R.string.loc_lat_lastsaved), String.valueOf(lastLat));
        editor.putString(resources.getString(R.string.loc_lng_lastsaved), String.valueOf(lastLng));

        editor.apply();

    }

}
