/*
 * Shows the customer's trips in a list, first from the Realm cache on resume and then from the
 * server through AllTripsPresenter. The presenter reports back through showInProcess, showResult,
 * updateTripInfo or showRetroFailure. Cache loads, non-empty server results and single-trip merges
 * all end in setAdapter. setAdapter sorts the trips into completed, active, pending and booked
 * order, feeds MyTripsAdapter, hands the sorted list to ActivityDashboard and starts a one-minute
 * progress refresh. Bus events for trip updates, bids and messages trigger a single-trip reload or
 * badge refreshes. A track tap arrives through onTrackSelected and passes a location permission
 * check before the map fragment opens.
 */
package com.belronex.customer.dashboard;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.adapters.MyTripsAdapter;
import com.belronex.customer.edittrip.ActivityEditIntro;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.interfaces.AllTripPresenterInteractor;
import com.belronex.customer.interfaces.IHttpTrackDriver;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.pubnubloc.GeoLocationFragment_;
import com.belronex.customer.storage.Application_Database;
import com.belronex.customer.utility.Utilities;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_availaible_trip)
public class AllTripFragment extends Fragment implements IHttpTrackDriver {

    /**
     * Request code that onRequestPermissionsResult matches to recognize the answer to the request
     * made in validateSecurityPermissions.
     */
    private final static int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 133;
    private static final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    @ViewById
    RelativeLayout rlNoTrip, rlRideShare;
    @ViewById
    RecyclerView rvAvailaibleTrips;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    TextView txtFirst, txtSecond;
    /**
     * Rebuilt by every setAdapter call in display order. navigateToMaps indexes it with
     * selectedPosition, so the position given to onTrackSelected must be an index into this order,
     * not into tripsListData.
     */
    ArrayList<BeansTripsAggregate> sortedTrips;
    private MyTripsAdapter adapter;


    // Service Meta
    private Resources resources;
    private NetworkService service;
    private AllTripPresenterInteractor presenter;
    /**
     * Unsorted trips as loaded from the cache or the server, or as patched by updateTripInfo and
     * onEvent. setAdapter reads it but never reorders it.
     */
    private ArrayList<BeansTripsAggregate> tripsListData;
    /**
     * Set by onTrackSelected and read by navigateToMaps, possibly only after the permission round
     * trip.
     */
    private int selectedPosition = 0;
    /**
     * Keeps the edit intro from launching again when views are re-injected on the same fragment
     * instance.
     */
    private boolean isEditIntroChecked = false;
    private Handler mHandler;
    /**
     * Null means no refresh timer is running. setAdapter starts a timer only when this is null,
     * and onPause cancels it and nulls it, so the first setAdapter after a resume restarts it.
     */
    private Runnable progressUpdater;
    /**
     * True from onResume until onStop. The async presenter callbacks check it before touching
     * views.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;
    /**
     * Captured before the permission request so onRequestPermissionsResult can judge the denial
     * afterwards.
     */
    private boolean SHOULD_EXPLAIN;

    public AllTripFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Re-read on each resume because onCreate's copy is tied to the activity present at that
        // time.
        resources = getActivity().getResources();
        setToolbar();
        IS_FRAGMENT_ACTIVE = true;
        // Shows cached trips before the network reply arrives. The copied items are managed Realm
        // objects, so they become invalid once showResult deletes them from the cache;
        // updateTripInfo checks isValid() for that reason.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    RealmResults<BeansTripsAggregate> result = realm.where(BeansTripsAggregate.class).findAll();
                    tripsListData = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        tripsListData.add(result.get(i));
                    }
                    setAdapter();
                } catch (Exception ex) {
                    // Rethrown unchecked so executeTransaction cancels the transaction and the
                    // error still surfaces.
                    throw new RuntimeException(ex);
                }
            }
        });
        // The customer id comes from default shared preferences. An empty string is sent when the
        // id was never stored.
        if (Utilities.isNetworkConnected(getActivity())) {
            presenter.loadAllTripData(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(resources.getString(R.string.app_pref_customer_id), ""));
        } else {
            Utilities.showMessage(getActivity(), getActivity().getResources().getString(R.string.app_no_network));
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // From now on, late network callbacks leave the views alone.
        IS_FRAGMENT_ACTIVE = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        // Created once per instance. The presenter keeps this fragment and calls its protected
        // methods from its callbacks.
        presenter = new AllTripsPresenter(this, service);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in afterVIewInjection. EventBus throws if an already
        // registered subscriber registers again when the view is recreated.
        GlobalBus.getBus().unregister(this);
    }

    @Override
    public void onPause() {
        // Stops the minute timer. Nulling progressUpdater lets the next setAdapter build a fresh
        // one.
        if (mHandler != null) {
            mHandler.removeCallbacks(progressUpdater);
            progressUpdater = null;
        }
        super.onPause();
    }

    @AfterViews
    void afterVIewInjection() {

        // Events are delivered to onEvent on the main thread, as its annotation asks.
        GlobalBus.getBus().register(this);
        // Forces setAdapter to build a new adapter and attach it to the freshly injected
        // RecyclerView instead of updating one bound to an old view.
        adapter = null;
        // Colors characters 14 through 23 of the first heading. The string resource must be at
        // least 24 characters long, or setSpan throws.
        SpannableString ss1 = new SpannableString(resources.getString(R.string.no_trip_head1));
        ss1.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_orange)),
                14, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtFirst.setText(ss1);

        SpannableString ss2 = new SpannableString(resources.getString(R.string.no_trip_head2));
        // Colors characters 56 through 68, so this string must be at least 69 characters long.
        ss2.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_orange)),
                56, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtSecond.setText(ss2);

        swipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_orange, R.color.color_rose);
        // Pull-to-refresh reloads from the server. When offline, the spinner is stopped here
        // because no callback will stop it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.isNetworkConnected(getActivity())) {
                    presenter.loadAllTripData(PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .getString(resources.getString(R.string.app_pref_customer_id), ""));
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Utilities.showMessage(getActivity(), getActivity().getResources().getString(R.string.app_no_network));
                }
            }
        });

        // Launches the intro only once per instance, and only while the preference flag is false;
        // an unset flag reads as false.
        if (!isEditIntroChecked && !PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(resources.getString(R.string.info_bundle_edit_intro), false)) {
            Intent intent = new Intent(getActivity(), ActivityEditIntro.class);
            startActivity(intent);
        }
        isEditIntroChecked = true;
    }

    @Click
    void rlRideShare() {
        // Opens the URL from the string resource with ACTION_VIEW, leaving the choice of handler
        // to the system.
        Uri uri = Uri.parse(resources.getString(R.string.new_rideshare_app_url));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(it);
    }

    protected void showInProcess() {
        // Turned off again by showResult or showRetroFailure.
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * t is null when the server answered with a non-OK code. Both kinds of failure show the
     * empty-state panels without clearing the list, and nothing changes while the fragment is
     * stopped.
     */
    protected void showRetroFailure(Throwable t) {
        if (IS_FRAGMENT_ACTIVE) {
            ActivityDashboard.getInstance().showLoading(false);
            swipeRefreshLayout.setRefreshing(false);
            rlNoTrip.setVisibility(View.VISIBLE);
            rlRideShare.setVisibility(View.VISIBLE);
        }
    }

    private void setToolbar() {
        // The toolbar belongs to the activity, so its views are looked up there. Only the title
        // image stays visible.
        AppBarLayout appBar = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        appBar.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);

        toolbar_title_img.setVisibility(View.VISIBLE);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.GONE);
    }

    protected void showResult(final ArrayList<BeansTripsAggregate> beansTripsAggregate) {

        // Hidden before the active check, so the indicator goes away even if the reply lands after
        // onStop.
        ActivityDashboard.getInstance().showLoading(false);
        if (IS_FRAGMENT_ACTIVE) {
            // Replaces the whole cache: every cached trip is deleted, then the new list is copied
            // in. A null body leaves the cache empty.
            Realm cache = Realm.getDefaultInstance();
            cache.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        RealmResults<BeansTripsAggregate> result = realm.where(BeansTripsAggregate.class).findAll();
                        result.deleteAllFromRealm();
                        RealmList<BeansTripsAggregate> list = new RealmList<BeansTripsAggregate>();
                        if (beansTripsAggregate != null) {
                            list.addAll(beansTripsAggregate);
                        }
                        realm.copyToRealmOrUpdate(list);
                    } catch (Exception ex) {
                        Log.e("Exception", "Exception");
                        throw new RuntimeException(ex);
                    }
                }
            });
            // Closes the instance opened just above.
            cache.close();

            swipeRefreshLayout.setRefreshing(false);

            // Three cases follow. A non-empty list is shown. An empty list clears any existing
            // adapter, shows the panels and clears the dashboard's trip arguments. A null body
            // does the same except that the adapter is left alone.
            if (beansTripsAggregate != null) {
                if (beansTripsAggregate.size() != 0) {
                    tripsListData = null;
                    rlNoTrip.setVisibility(View.GONE);
                    rlRideShare.setVisibility(View.GONE);
                    // tripsListData now holds the unmanaged response objects rather than
                    // Realm-managed copies, so later isValid checks on them pass.
                    tripsListData = beansTripsAggregate;
                    setAdapter();
                } else {
                    if (adapter != null) {
                        tripsListData = new ArrayList<>();
                        adapter.notifyItemUpdate(tripsListData);
                    }
                    rlNoTrip.setVisibility(View.VISIBLE);
                    rlRideShare.setVisibility(View.VISIBLE);
                    ActivityDashboard.getInstance().setmTripsArgs(null);
                }
            } else {
                rlNoTrip.setVisibility(View.VISIBLE);
                rlRideShare.setVisibility(View.VISIBLE);
                ActivityDashboard.getInstance().setmTripsArgs(null);
            }
        }
    }

    /**
     * Merges one fetched trip. An entry with the same id is replaced; otherwise the trip is
     * appended. For example, [A, B] with B' gives [A, B'], and with C gives [A, B, C]. When the
     * list is non-empty but its first item is no longer valid, the update is dropped.
     */
    protected void updateTripInfo(BeansTripsAggregate beansTripData) {
        if (IS_FRAGMENT_ACTIVE) {
            if (beansTripData != null && beansTripData.getState() != null && beansTripData.isValid() && tripsListData != null &&
                    tripsListData.size() > 0 && tripsListData.get(0).isValid()) {
                boolean isTripExisted = false;
                for (int i = 0; i < tripsListData.size(); i++) {
                    if (tripsListData.get(i).getTripId().equals(beansTripData.getTripId())) {
                        tripsListData.set(i, beansTripData);
                        isTripExisted = true;
                        break;
                    }
                }
                if (!isTripExisted) {
                    tripsListData.add(beansTripData);
                }
                setAdapter();
            } else {
                // With an empty list the trip is simply added. A non-null state is still required
                // because setAdapter calls equals on it.
                if (beansTripData != null && beansTripData.getState() != null && tripsListData != null &&
                        tripsListData.size() == 0) {
                    tripsListData.add(beansTripData);
                    setAdapter();
                }
            }
        }
    }

    /**
     * Every trip must have a non-null state, or the comparisons below throw. Trips whose state
     * matches none of the six state strings are left out of the display.
     */
    private void setAdapter() {
        ArrayList<BeansTripsAggregate> activeTrips = new ArrayList<>();
        ArrayList<BeansTripsAggregate> bookedTrips = new ArrayList<>();
        ArrayList<BeansTripsAggregate> pendingTrips = new ArrayList<>();
        ArrayList<BeansTripsAggregate> completedTrips = new ArrayList<>();
        sortedTrips = new ArrayList<>();
        for (int i = 0; i < tripsListData.size(); i++) {
            if (tripsListData.get(i).getState().equals(getActivity().getResources().getString(R.string.trip_state_booked))) {
                bookedTrips.add(tripsListData.get(i));
                // Booked, active and completed trips with a chat channel are passed to the
                // activity's subscribePubnub. Active trips are also passed to subscribeLocation
                // when they have a geolocation channel. This happens on every rebuild.
                if (tripsListData.get(i).getChatChannelName() != null) {
                    ((ActivityDashboard) getActivity()).subscribePubnub(tripsListData.get(i));
                }
            } else if (tripsListData.get(i).getState().equals(getActivity().getResources().getString(R.string.trip_state_pending))) {
                pendingTrips.add(tripsListData.get(i));
            } else if (tripsListData.get(i).getState().equals(getActivity().getResources().getString(R.string.trip_state_active)) ||
                    tripsListData.get(i).getState().equals(getActivity().getResources().getString(R.string.trip_state_extended)) ||
                    tripsListData.get(i).getState().equals(getActivity().getResources().getString(R.string.trip_state_underway))) {
                activeTrips.add(tripsListData.get(i));
                if (tripsListData.get(i).getChatChannelName() != null) {
                    ((ActivityDashboard) getActivity()).subscribePubnub(tripsListData.get(i));
                }
                if (tripsListData.get(i).getGeolocationChannelName() != null) {
                    subscribeLocation(tripsListData.get(i).getGeolocationChannelName());
                }
            } else if (tripsListData.get(i).getState().equals(getActivity().getResources().getString(R.string.trip_state_completed))) {
                completedTrips.add(tripsListData.get(i));
                if (tripsListData.get(i).getChatChannelName() != null) {
                    ((ActivityDashboard) getActivity()).subscribePubnub(tripsListData.get(i));
                }
            }
        }
        // Display order: completed, then active, pending and booked. For example, [booked X,
        // completed Y, active Z] becomes [Y, Z, X].
        sortedTrips.addAll(completedTrips);
        sortedTrips.addAll(activeTrips);
        sortedTrips.addAll(pendingTrips);
        sortedTrips.addAll(bookedTrips);
        // An existing adapter is updated in place with fresh badge maps. Otherwise a new one is
        // built and attached with a vertical LinearLayoutManager.
        if (adapter != null) {
            adapter.notifyItemUpdate(sortedTrips);
            adapter.updateBadge(getBadgeValue());
            adapter.updateBidCount(getBidBadgeCount(), null);
        } else {
            adapter = new MyTripsAdapter(getActivity(), this, getBadgeValue(), getBidBadgeCount());
            adapter.addAll(sortedTrips);
            rvAvailaibleTrips.setAdapter(adapter);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rvAvailaibleTrips.setLayoutManager(mLayoutManager);
        }
        if (sortedTrips.size() > 0) {
            rlNoTrip.setVisibility(View.GONE);
            rlRideShare.setVisibility(View.GONE);
        } else {
            rlNoTrip.setVisibility(View.VISIBLE);
            rlRideShare.setVisibility(View.VISIBLE);
        }
        // Gives the dashboard the same sorted list under the trips-data key.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(getActivity().getResources().getString(R.string.info_bundle_trips_data), sortedTrips);
        ((ActivityDashboard) getActivity()).setmTripsArgs(bundle);
        // Runs once immediately, then reposts itself every 60000 ms, one minute, until onPause
        // removes it.
        if (progressUpdater == null) {
            mHandler = new Handler();
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    adapter.notifyBarProgress();
                    mHandler.postDelayed(this, 60000);
                }
            };
            progressUpdater.run();
        }
    }

    private void subscribeLocation(String strChannel) {
        ((ActivityDashboard) getActivity()).subscribeLocation(strChannel);
    }

    /**
     * Three event types are handled. A trip update drops the old trip id, if one is given, and
     * then fetches the new trip. Bid events refresh the bid counts. Message events refresh the
     * chat badges. All other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events eventInfo) {
        if (getActivity() != null) {
            if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_updated))
                    && eventInfo.getInfoBundle() != null) {
                if (eventInfo.getInfoBundle().getString(getActivity().getResources()
                        .getString(R.string.info_bundle_gcm_trip)) != null) {
                    String tripID = eventInfo.getInfoBundle().getString(getActivity().getResources()
                            .getString(R.string.info_bundle_gcm_trip));
                    if (eventInfo.getInfoBundle().getString(getActivity().getResources()
                            .getString(R.string.info_bundle_old_trip)) != null) {
                        String oldTripID = eventInfo.getInfoBundle().getString(getActivity().getResources()
                                .getString(R.string.info_bundle_old_trip));
                        // The removal does not redraw. The list is redrawn only when the fetched
                        // trip arrives in updateTripInfo and is appended there. Offline, the
                        // removal still happens but no fetch follows.
                        if (tripsListData != null) {
                            for (int i = 0; i < tripsListData.size(); i++) {
                                if (tripsListData.get(i).getTripId().equals(oldTripID)) {
                                    tripsListData.remove(tripsListData.get(i));
                                    break;
                                }
                            }
                        }
                    }
                    if (Utilities.isNetworkConnected(getActivity())) {
                        presenter.updateTripInfo(tripID);
                    } else {
                        Utilities.showMessage(getActivity(), getActivity().getResources().getString(R.string.app_no_network));
                    }
                }
            } else if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_newbid))
                    || eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_deletedbid))) {
                if (adapter != null) {
                    // The event type is passed along so the adapter can tell a new bid from a
                    // deleted one.
                    adapter.updateBidCount(getBidBadgeCount(), eventInfo.getEventType());
                }
            } else if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_new_message))) {
                if (adapter != null) {
                    adapter.updateBadge(getBadgeValue());
                }
            }
        }
    }

    /**
     * Reads the chat badge rows into a map from trip channel to count. A later row with the same
     * channel overwrites an earlier one. The database is opened and closed on each call.
     */
    private HashMap<String, Integer> getBadgeValue() {
        Application_Database database = new Application_Database(getActivity());
        database.open();
        Cursor c = database.getBadgeInfo();
        HashMap<String, Integer> badgeMap = new HashMap<String, Integer>();
        while (c.moveToNext()) {
            //NO I18N
            badgeMap.put(c.getString(c.getColumnIndex("tripChannel")), c.getInt(c.getColumnIndex("badge")));
        }
        c.close();
        database.close();
        return badgeMap;
    }

    /**
     * Same as getBadgeValue, but it reads the bid badge rows keyed by trip id.
     */
    private HashMap<String, Integer> getBidBadgeCount() {
        Application_Database database = new Application_Database(getActivity());
        database.open();
        Cursor c = database.getBidsBadgeInfo();
        HashMap<String, Integer> badgeMap = new HashMap<String, Integer>();
        while (c.moveToNext()) {
            //NO I18N
            badgeMap.put(c.getString(c.getColumnIndex("tripId")), c.getInt(c.getColumnIndex("badge")));
        }
        c.close();
        database.close();
        return badgeMap;
    }

    /**
     * Reached only on API 23 and above, because onTrackSelected checks the version first.
     */
    @TargetApi(23)
    private void validateSecurityPermissions() {
        // Remember whether a rationale would be shown, so a later denial can be told apart
        SHOULD_EXPLAIN = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine location is checked, though both location permissions are requested.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(LOCATION_PERMS, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
        } else {
            navigateToMaps();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, fine location, is examined.
        if (requestCode == REQUEST_CODE_ASK_LOCATION_PERMISSIONS && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                navigateToMaps();
            } else {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial. The stored flag, set once a request has been answered,
                // tells these apart, so the settings dialog appears only in the second case.
                if (!SHOULD_EXPLAIN && PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getBoolean(getResources().getString(R.string.permission_pref_location), false)) {
                    showMessageOKCancel(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            //NO I18N
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            i.setData(uri);
                            startActivity(i);
                        }
                    });
                }
            }
            // Records that the question has been answered at least once, whatever the answer.
            savePermissionPreferences(true);
        }
    }

    private void savePermissionPreferences(boolean IS_PERM) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getActivity().getResources().getString(R.string.permission_pref_location), IS_PERM);
        editor.apply();
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        // Settings runs okListener. Cancel only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.permission_location))
                .setPositiveButton(resources.getString(R.string.app_title_settings), okListener)
                .setNegativeButton(resources.getString(R.string.app_title_cancel), null)
                .create()
                .show();
    }

    /**
     * Requires sortedTrips to be built and selectedPosition to be in range. A trip without a
     * geolocation channel opens nothing.
     */
    private void navigateToMaps() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (sortedTrips.get(selectedPosition).getGeolocationChannelName() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(resources.getString(R.string.info_bundle_trip), sortedTrips.get(selectedPosition));
            ActivityDashboard.getInstance().injectNewFragment(new GeoLocationFragment_(),
                    resources.getString(R.string.fragment_tag_geoloc), true, false, bundle);
        }
    }

    @Override
    public void onTrackSelected(int position) {
        selectedPosition = position;
        // Runtime permissions exist only from API 23, so older versions go straight to the map.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            validateSecurityPermissions();
        } else {
            navigateToMaps();
        }
    }
}
