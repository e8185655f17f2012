/*
 * Shows one trip's details to the customer inside the dashboard activity, and lets them edit,
 * cancel or end the trip, view bids, rate, call, message, chat with or locate the driver. The trip
 * comes either from the dashboard's parcelled trip list, picked by a position argument, or from a
 * fetch by trip id through the presenter. New data arrives in updateTripInfo and state changes
 * arrive in onTripStateChanged. Both end in initializeUI, which redraws every section from the
 * single beansTripData field. Event-bus messages trigger a redraw or a refetch. setToolbar must
 * run before initializeUI, because it captures the Edit text view that initializeUI shows or
 * hides.
 */
package com.belronex.customer.tripdetails;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.bids.BidsDashboard_;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.customviews.AveCodMedTextView;
import com.belronex.customer.customviews.AveRomanTextView;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.edittrip.EditTripFragment_;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.interfaces.TripDetailsPresenterInteractor;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.pubnubloc.GeoLocationFragment_;
import com.belronex.customer.pubnubloc.PubnubChatActivity_;
import com.belronex.customer.rating.ActivityDriverFeedback_;
import com.belronex.customer.storage.Application_Database;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose layout and the view fields marked with ViewById are injected by
 * AndroidAnnotations through the generated subclass, so those views can be used only from
 * afterViewInjection onward.
 */
@EFragment(R.layout.fragment_trip_details_new)
public class TripDetailsFragment extends Fragment {

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult ignores any result
     * whose code differs from it.
     */
    private static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 133;
    /**
     * Both location permissions are requested together, but only the first result, fine location,
     * decides whether the map opens.
     */
    private static final String[] LOCATION_PERMS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Holds the result of shouldShowRequestPermissionRationale, taken before the request is made.
     * After a denial it is read together with the stored preference to decide whether to point the
     * user to the app settings.
     */
    private boolean SHOULD_EXPLAIN;

    /**
     * Edit action in the toolbar. setToolbar assigns it, and initializeUI shows it only for
     * pending or booked trips, so setToolbar has to run before initializeUI.
     */
    TextView toolbar_done_txt;
    /**
     * Re-read from the activity in onResume and afterViewInjection. Nearly every string and colour
     * lookup in the fragment goes through it.
     */
    private Resources resources;
    private NetworkService service;
    private TripDetailsPresenterInteractor presenter;
    /**
     * The trip currently on screen. Every click handler, dialog and render step reads it, and it
     * is replaced only by afterViewInjection or updateTripInfo.
     */
    private BeansTripsAggregate beansTripData;
    /**
     * Trips parcelled by the dashboard. Only the entry at the position argument is kept as
     * beansTripData.
     */
    private ArrayList<BeansTripsAggregate> beansTripsList;

    /**
     * Views below are bound by id to the layout and are null until injection has finished.
     */
    @ViewById
    RelativeLayout rlMain;

    @ViewById
    RelativeLayout rlRateDriver;

    @ViewById
    RelativeLayout rlDriverLoc;

    @ViewById
    RoundedImageView imgUser;

    @ViewById
    RelativeLayout rlUserDetail;

    @ViewById
    AveCodMedTextView txtUserName;

    @ViewById
    RatingBar ratingBar;

    @ViewById
    AveCodMedTextView txtAppStatus;

    @ViewById
    RelativeLayout rlCall;

    @ViewById
    RelativeLayout rlCancelBooking;

    @ViewById
    RelativeLayout rlViewBids;

    @ViewById
    AveCodMedTextView txtMsg;

    @ViewById
    AveCodMedTextView txtCall;

    @ViewById
    AveBookTextView txtBidsTitle;

    @ViewById
    AveRomanTextView txtCancel;

    @ViewById
    AveCodMedTextView txtVehicleLabel;

    @ViewById
    AveCodMedTextView txtAddressLabel;

    @ViewById
    AveCodMedTextView txtDateLabel;

    @ViewById
    AveCodMedTextView txtStartTimeLabel;

    @ViewById
    AveCodMedTextView txtEndTimeLabel;

    @ViewById
    AveCodMedTextView txtDurationLabel;

    @ViewById
    AveCodMedTextView txtRateLabel;

    @ViewById
    AveBookTextView txtVehicleValue;

    @ViewById
    AveBookTextView txtPlateValue;

    @ViewById
    AveBookTextView txtAddressValue;

    @ViewById
    AveBookTextView txtTransmission;

    @ViewById
    AveBookTextView txtDateValue;

    @ViewById
    AveBookTextView txtStartTimeValue;

    @ViewById
    AveBookTextView txtEndTimeValue;

    @ViewById
    AveBookTextView txtDurationValue;

    @ViewById
    AveCodMedTextView txtDriver;

    @ViewById
    AveBookTextView txtCostValue;

    @ViewById
    AveCodMedTextView txtTripNotes;

    @ViewById
    AveBookTextView txtTripNotesHint;

    @ViewById
    AveCodMedTextView txtDateTime;

    @ViewById
    AveBookTextView txtHeading2;

    @ViewById
    AveCodMedTextView txtCostLabel;

    @ViewById
    RelativeLayout rlTripCompletedHeading;

    @ViewById
    RelativeLayout rlPhoto;

    @ViewById
    RelativeLayout rlSearch;

    @ViewById
    ImageView imgVehicle;

    @ViewById
    ImageView imgChat;

    @ViewById
    RelativeLayout rlTripNotes;

    @ViewById
    RelativeLayout rlProjectedCost;

    @ViewById
    RelativeLayout rlChat;

    @ViewById
    RatingBar driverRatingBar;

    @ViewById
    AveBookTextView txtRateInfo;

    @ViewById
    AveCodMedTextView txtTripDurationHead;

    @ViewById
    AveBookTextView txtCostValueDiscounted;

    @ViewById
    RelativeLayout rlViewDiscounted;

    /**
     * Pattern used with Utilities.getTimeDiff. It is the same pattern as strUTCFormat, so both
     * read the trip's time strings the same way.
     */
    String strTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    String strDayFormat = "EEE, d MMM yyyy";
    /**
     * Pattern of the trip time strings returned by the server, read with the UTC zone given in
     * strTzUTC.
     */
    String strUTCFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * Display pattern for start and end times, such as 3:05 PM. incrementHourCompleted parses and
     * writes the same shape.
     */
    String strTmFrmtAM = "h:mm a";

    private FirebaseAnalytics mFirebaseAnalytics;
    private AlertDialog dialog;

    private Transformation mTransformation;
    /**
     * True only between onResume and onPause. updateTripInfo drops any result that arrives while
     * the fragment is not in the foreground.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;
    /**
     * False until the first onResume. That first resume follows afterViewInjection, which has
     * already loaded the trip, so only later resumes refetch.
     */
    private boolean IS_RESUMED = false;
    String strTzUTC = "UTC";

    /**
     * Maps a chat channel name to its unread count, refilled from the local database on each
     * render.
     */
    private HashMap<String, Integer> badgeMap = new HashMap<>();

    /**
     * On each resume after the first, refetches the trip so that changes made in other screens,
     * such as edit, rating or chat, appear here. super.onResume runs last, after the toolbar has
     * been set up again.
     */
    @Override
    public void onResume() {
        setToolbar();
        resources = getActivity().getResources();
        IS_FRAGMENT_ACTIVE = true;

        // A shown trip is refetched by its own id. If the view was opened from a notification
        // before any trip loaded, the id from the arguments is used instead. Without a network
        // connection only a message is shown.
        if (IS_RESUMED) {
            if (beansTripData != null) {
                if (Utilities.isNetworkConnected(getActivity())) {
                    presenter.updateTripInfo(beansTripData.getTripId());
                } else {
                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                }
            } else if (getArguments() != null && getArguments().getBoolean(resources.getString(R.string.info_bundle_notified)) && getArguments().getString(resources.getString(R.string.info_bundle_tripid)) != null) {
                if (Utilities.isNetworkConnected(getActivity())) {
                    presenter.updateTripInfo(getArguments().getString(resources.getString(R.string.info_bundle_tripid)));
                } else {
                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                }
            }

        } else {
            // The first resume only arms later refreshes, because afterViewInjection has just
            // started the initial load.
            IS_RESUMED = true;
        }

        super.onResume();
    }

    /**
     * Clearing the flag makes updateTripInfo ignore presenter results that arrive while paused.
     */
    @Override
    public void onPause() {
        IS_FRAGMENT_ACTIVE = false;
        super.onPause();
    }

    /**
     * Pairs with the register call in afterViewInjection, so the bus holds this fragment only
     * while it has a view and no events reach views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GlobalBus.getBus().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the presenter with this fragment and the shared network service. The toolbar is set
     * here and again on every resume, because other fragments in the dashboard change the shared
     * toolbar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        service = ApplicationData.getInstance().getNetworkService();
        presenter = new TripsDetailsPresenter(this, service);
    }

    /**
     * Registers for bus events, then loads the trip from one of two sources. A notification launch
     * fetches by trip id. Otherwise the trip is taken from the dashboard's list and rendered at
     * once.
     */
    @AfterViews
    void afterViewInjection() {
        GlobalBus.getBus().register(this);
        resources = getActivity().getResources();
        // The whole content stays invisible until initializeUI reaches its last line. A fetch that
        // fails or never returns leaves an empty screen rather than half-filled fields.
        rlMain.setVisibility(View.INVISIBLE);
        try {
            // getArguments is called without a null check. Missing arguments throw the
            // NullPointerException caught below, and the screen stays hidden.
            if (getArguments().getBoolean(getActivity().getResources().getString(R.string.info_bundle_notified))) {

                if (getArguments().getString(getActivity().getResources().getString(R.string.info_bundle_tripid)) != null) {
                    String tripID = getArguments().getString(getActivity().getResources().getString(R.string.info_bundle_tripid));
                    if (Utilities.isNetworkConnected(getActivity())) {
                        presenter.updateTripInfo(tripID);
                    } else {
                        Utilities.showMessage(getActivity(), getActivity().getResources().getString(R.string.app_no_network));
                    }
                }
            } else {
                // The host is assumed to be ActivityDashboard, which keeps the trip list bundle
                // that this fragment reads.
                Bundle bundleTrips = ((ActivityDashboard) getActivity()).getmTripsArgs();
                if (bundleTrips != null) {
                    beansTripsList = bundleTrips.getParcelableArrayList(getActivity().getResources().getString(R.string.info_bundle_trips_data));
                }

                if (beansTripsList != null && beansTripsList.size() > 0) {
                    // The position argument indexes into the list. For example, position 2 with a
                    // list of 5 trips shows the third trip. An index at or past the size throws
                    // rather than being caught.
                    beansTripData = beansTripsList.get(getArguments().getInt(getActivity().getResources().getString(R.string.info_bundle_position)));
                }

                // Renders only when a trip with a state was found. Otherwise the content stays
                // invisible.
                if (beansTripData != null && beansTripData.getState() != null) {

                    initializeUI();

                    // Live location is followed only while a driver is actively on the trip: the
                    // active, underway and extended states.
                    if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_active)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                        if (beansTripData.getGeolocationChannelName() != null) {
                            subscribeLocation(beansTripData.getGeolocationChannelName());
                        }
                    }
                }
            }

        } catch (NullPointerException e) {
            // Only null pointers are caught, for example missing arguments or a host without a
            // trips bundle. The stack trace is printed and the screen stays hidden.
            e.printStackTrace();
        }
    }

    /**
     * The same button cancels a booking or ends a running trip. showCancelDialog picks the wording
     * and the request from the state.
     */
    @Click
    void rlCancelBooking() {
        showCancelDialog();
    }

    /**
     * Passes the whole parcelable trip to the bids screen under the extra key trip_info.
     */
    @Click
    void rlViewBids() {
       Intent intent = new Intent(getActivity(), BidsDashboard_.class);
       intent.putExtra("trip_info",beansTripData);
       getActivity().startActivity(intent);
    }

    @Click
    void rlTripNotes() {
    }

    /**
     * Opens the feedback screen with the trip and an app-active flag set to true. It does nothing
     * before a trip is loaded. initializeUI makes this row clickable only for completed trips that
     * have not yet been rated.
     */
    @Click
    void rlRateDriver() {

        if (beansTripData != null) {
            Intent ratingIntent = new Intent(getActivity(), ActivityDriverFeedback_.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(resources.getString(R.string.info_bundle_trip), beansTripData);
            // The flag goes in as its own extra, outside the bundle that carries the trip.
            ratingIntent.putExtra(resources.getString(R.string.info_bundle_app_active), true);
            ratingIntent.putExtras(bundle);
            startActivity(ratingIntent);
        }
    }

    /**
     * Builds the body of a state-change request. A trip that is underway or extended moves to
     * completed. Any other state becomes cancelled, tagged with this app's user type as the
     * canceller. It returns null if a JSON put fails.
     */
    private JSONObject prepareCancelJsonObject() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                object.put(resources.getString(R.string.json_key_state), resources.getString(R.string.trip_state_completed));
            } else {
                object.put(resources.getString(R.string.json_key_state), resources.getString(R.string.trip_state_cancelled));
                object.put(resources.getString(R.string.json_key_cancelledby), resources.getString(R.string.app_user_type));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Sets up the dashboard's shared toolbar for this screen: back arrow and text title shown, add
     * button and title image hidden, and the done text relabelled as Edit with its own click
     * logic.
     */
    private void setToolbar() {
        // The app bar may have been hidden by another screen, so it is made visible again whenever
        // this screen comes forward.
        AppBarLayout appBar = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        if (appBar != null) {
            appBar.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
            RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
            ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
            TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
            toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);


            // These four views belong to the activity and are shared by all fragments, so their
            // visibility has to be set each time rather than once.
            toolbar_img_add.setVisibility(View.GONE);
            toolbar_back.setVisibility(View.VISIBLE);
            toolbar_title_img.setVisibility(View.GONE);
            toolbar_title_txt.setVisibility(View.VISIBLE);

            // Back goes through the dashboard's own back handling instead of the system back
            // stack.
            toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActivityDashboard activity = (ActivityDashboard) getActivity();
                    if (activity instanceof ActivityDashboard) {
                        activity.customBackPressed();
                    }
                }
            });

            // Edit is refused when the scheduled start is less than two hours away. The listener
            // reads beansTripData when clicked, so it uses whatever trip is shown at that moment.
            toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The scheduled start string is parsed as UTC with the Utilities pattern, and
                    // now is also taken in UTC, so the difference does not depend on the device
                    // zone.
                    DateTimeFormatter formatter = DateTimeFormat.forPattern(Utilities.strUTCFormat).withZone(DateTimeZone.UTC);
                    DateTime dt = formatter.parseDateTime(beansTripData.getScheduledStartTime());
                    Duration duration = new Duration(new DateTime(DateTimeZone.UTC), dt.withZone(DateTimeZone.UTC));
                    Log.e("DURATION", "" + duration.getStandardMinutes() + "@@" + new DateTime(DateTimeZone.UTC) + "  " + dt.withZone(DateTimeZone.UTC));
                    // Duration runs from now to the start. For example, now 12:30 and start 14:00
                    // gives 90 minutes and the alert, while now 11:00 gives 180 minutes and the
                    // editor. A start already in the past gives a negative value and is also
                    // refused.
                    if (duration.getStandardMinutes() < 120) {
                        presenter.showDialog(getActivity(), resources.getString(R.string.edit_unable_alert), resources.getString(R.string.edit_unable_alert_title), true, resources.getString(R.string.app_title_dismiss), null);
                    } else {
                        // Clears the dashboard's selection position before opening the editor,
                        // then passes the trip in a bundle under the trip key.
                        ActivityDashboard.getInstance().addSelectedPos = -1;
                        ActivityDashboard activity = (ActivityDashboard) getActivity();
                        if (activity instanceof ActivityDashboard) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(resources.getString(R.string.info_bundle_trip), beansTripData);
                            activity.injectNewFragment(new EditTripFragment_(), getActivity().getResources().getString(R.string.fragment_tag_edit), true, false, bundle);
                        }
                    }
                }
            });
            toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_detail_trip));
            toolbar_done_txt.setText(getActivity().getResources().getString(R.string.app_title_edit));
        }
    }

    /**
     * Logs a chat analytics event on every tap, even when no chat opens. The chat screen opens
     * only when the trip has a chat channel name.
     */
    @Click
    void rlChat() {


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_chat_desc));
        mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_chat), bundle);

        // Reads beansTripData without a null check, so the row is expected to be tappable only
        // after a trip has rendered. initializeUI hides it when there is no driver.
        if (beansTripData.getChatChannelName() != null) {
            Intent intent = new Intent(getActivity(), PubnubChatActivity_.class);
            intent.putExtra(resources.getString(R.string.info_bundle_trip), beansTripData);
            startActivity(intent);
        }
    }

    /**
     * Logs the analytics event first. The call-or-text dialog needs a trip whose driver has a
     * device record, because that record supplies the number.
     */
    @Click
    void rlCall() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_call_desc));
        mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_call), bundle);
        if (beansTripData != null && beansTripData.getDriver() != null && beansTripData.getDriver().getDevice() != null) {
            showCallDialog();
        }
    }

    /**
     * On Android 6.0 and later the location permission is checked at run time before the map
     * opens. Older versions open it directly.
     */
    @Click
    void rlDriverLoc() {

        Bundle bundleFirebase = new Bundle();
        bundleFirebase.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_where_driver_desc));
        mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_where_driver), bundleFirebase);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            validateSecurityPermissions();
        } else {
            navigateToMaps();
        }
    }

    /**
     * Shows the dashboard-wide loading indicator. The other callbacks below turn it off again.
     */
    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * The error itself is not used. It only hides the dashboard loading indicator.
     */
    protected void showRetroFailure(Throwable throwable) {
        ActivityDashboard.getInstance().showLoading(false);
    }

    /**
     * Applies a confirmed cancel or end to the local trip, then redraws. It uses the same rule as
     * showCancelDialog: underway or extended becomes completed, and anything else becomes
     * cancelled.
     */
    protected void onTripStateChanged() {
        ActivityDashboard.getInstance().showLoading(false);
        if (beansTripData != null && beansTripData.getState() != null) {
            // A default Realm instance is opened just for this transaction and closed in the
            // finally block, even when the transaction throws.
            Realm defaultRealm = Realm.getDefaultInstance();
            try {
            // executeTransaction runs the block synchronously on this thread, so initializeUI
            // inside it updates views on the caller's thread.
            defaultRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        // Sets the state on the in-memory trip object held by this fragment. Only
                        // the cancelled path sends the Flurry cancel event.
                        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                            beansTripData.setState(resources.getString(R.string.trip_state_completed));
                        } else {
                            FlurryAgent.logEvent(getActivity().getResources().getString(R.string.flurry_event_canceltrip));
                            beansTripData.setState(resources.getString(R.string.trip_state_cancelled));
                        }
                        initializeUI();
                    } catch (Exception e) {
                        // Rethrowing as unchecked lets Realm cancel the transaction and pass the
                        // failure on to the caller.
                        throw new RuntimeException(e);
                    }
                }
            });
            } finally {
                defaultRealm.close();
            }
        } else {
            // With no trip or no state there is nothing to change, so a short retry message is
            // shown instead.
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again_short));
        }
    }

    /**
     * Takes a freshly fetched trip, replaces beansTripData and redraws. A null trip or state,
     * reported for a relisted trip, shows the edit-rejected dialog, whose OK leaves the screen.
     */
    protected void updateTripInfo(BeansTripsAggregate beansTripInfo, boolean isRelisted) {
        // Nothing runs while paused, not even hiding the loading indicator, because the views and
        // activity may no longer be in front.
        if (IS_FRAGMENT_ACTIVE) {
            ActivityDashboard.getInstance().showLoading(false);
            if (beansTripInfo != null && beansTripInfo.getState() != null) {
                this.beansTripData = beansTripInfo;
                // Trips that have a driver assigned, from booked through completed, are subscribed
                // on the dashboard for messaging. Live location is added only for the active,
                // underway and extended states.
                if (beansTripData.getState().equals(resources.getString(R.string.trip_state_completed)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_active)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                    ((ActivityDashboard) getActivity()).subscribePubnub(beansTripData);
                    if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_active)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                        if (beansTripData.getGeolocationChannelName() != null) {
                            subscribeLocation(beansTripData.getGeolocationChannelName());
                        }
                    }
                }

                if (beansTripData != null) {
                    initializeUI();
                }
            } else {
                // A missing trip with isRelisted false is ignored, and the previous content stays
                // on screen.
                if (isRelisted) {
                    showTripEditRejectedDialog(resources.getString(R.string.edit_trip_edit_rejected), "Trip Edit Rejected");
                }
            }
        }
    }

    /**
     * Redraws every section from beansTripData in order: toolbar Edit, trip fields, cost, driver
     * or status area, chat badge, and finally shows the content. It needs a non-null trip with a
     * state, the injected views, and toolbar_done_txt from setToolbar.
     */
    private void initializeUI() {

        // Only trips that have not started, pending or booked, offer Edit. This matches the
        // two-hour check in the toolbar handler.
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_pending)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_booked))) {
            toolbar_done_txt.setVisibility(View.VISIBLE);
        } else {
            toolbar_done_txt.setVisibility(View.GONE);
        }

        // A change set holds an edit that has not yet been applied. Each field shows the changed
        // value in green when present, and otherwise the original value in the general text
        // colour.
        if (beansTripData.getChangeSet() != null) {

            // The changed address is built from street1, street2 and city only. Null parts become
            // the text null through string joining.
            if (beansTripData.getChangeSet().getAddress() != null) {
                txtAddressValue.setText(changeStringStyle(beansTripData.getChangeSet().getAddress().getStreet1() + " " + beansTripData.getChangeSet().getAddress().getStreet2() + " " + beansTripData.getChangeSet().getAddress().getCity()));
                txtAddressValue.setTextColor(resources.getColor(R.color.color_green));
            } else {
                txtAddressValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtAddressValue.setText(changeStringStyle(beansTripData.getPickupAddress().getStreet1() + " " + beansTripData.getPickupAddress().getStreet2() + " " + beansTripData.getPickupAddress().getCity()));
            }

            // Name, plate and transmission switch together, so the vehicle block is either
            // entirely changed or entirely original.
            if (beansTripData.getChangeSet().getVehicle() != null) {
                txtVehicleValue.setText(beansTripData.getChangeSet().getVehicle().getName());
                txtPlateValue.setText(beansTripData.getChangeSet().getVehicle().getPlate());
                txtTransmission.setText(beansTripData.getChangeSet().getVehicle().getTransmissionType());
                txtVehicleValue.setTextColor(resources.getColor(R.color.color_green));
                txtPlateValue.setTextColor(resources.getColor(R.color.color_green));
                txtTransmission.setTextColor(resources.getColor(R.color.color_green));
            } else {
                txtVehicleValue.setText(beansTripData.getVehicle().getName());
                txtPlateValue.setText(beansTripData.getVehicle().getPlate());
                txtTransmission.setText(beansTripData.getVehicle().getTransmissionType());
                txtVehicleValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtPlateValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtTransmission.setTextColor(resources.getColor(R.color.color_general_text));
            }

            // Four cases cover which of the start and end times were edited. Each shown time is
            // the edited value if present, otherwise the original. Duration uses the same pair,
            // and each field is green only when it comes from the change set.
            if (beansTripData.getChangeSet().getScheduledStartTime() != null && beansTripData.getChangeSet().getScheduledEndTime() != null) {
                // The date is formatted in the device's default zone, while start and end times
                // use the trip's own zone followed by its code, so the date follows the phone and
                // the times follow the trip location.
                txtDateValue.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledStartTime(), strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));
                txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getChangeSet().getScheduledStartTime(), beansTripData.getChangeSet().getScheduledEndTime(), strUTCFormat, true));
                txtDateValue.setTextColor(resources.getColor(R.color.color_green));
                txtStartTimeValue.setTextColor(resources.getColor(R.color.color_green));
                txtEndTimeValue.setTextColor(resources.getColor(R.color.color_green));
                txtDurationValue.setTextColor(resources.getColor(R.color.color_green));

            } else if (beansTripData.getChangeSet().getScheduledStartTime() == null && beansTripData.getChangeSet().getScheduledEndTime() != null) {
                // Only the end time changed, so date and start come from the original trip and
                // only end and duration are green.
                txtDateValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));

                txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());

                txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());

                txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getChangeSet().getScheduledEndTime(), strUTCFormat, true));
                txtDateValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtStartTimeValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtEndTimeValue.setTextColor(resources.getColor(R.color.color_green));
                txtDurationValue.setTextColor(resources.getColor(R.color.color_green));
            } else if (beansTripData.getChangeSet().getScheduledStartTime() != null && beansTripData.getChangeSet().getScheduledEndTime() == null) {
                // Only the start time changed. The date line still formats the original start, and
                // only the date and start fields are coloured green.
                txtDateValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));
                txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getChangeSet().getScheduledStartTime(), beansTripData.getScheduledEndTime(), strUTCFormat, true));
                txtDateValue.setTextColor(resources.getColor(R.color.color_green));
                txtStartTimeValue.setTextColor(resources.getColor(R.color.color_green));
                txtEndTimeValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtDurationValue.setTextColor(resources.getColor(R.color.color_general_text));
            } else {

                // The change set touches neither time, so all four fields show the original
                // schedule in the normal colour.
                txtDateValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));
                txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), strUTCFormat, true));
                txtDateValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtStartTimeValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtEndTimeValue.setTextColor(resources.getColor(R.color.color_general_text));
                txtDurationValue.setTextColor(resources.getColor(R.color.color_general_text));

            }

            // Edited notes replace the original text. The row's clickable state is left as it was
            // in this branch.
            if (beansTripData.getChangeSet().getDetails() != null) {
                txtTripNotesHint.setText(beansTripData.getChangeSet().getDetails());
                txtTripNotesHint.setTextColor(resources.getColor(R.color.color_green));

            } else {

                txtTripNotesHint.setTextColor(resources.getColor(R.color.color_general_text));
                // An empty string shows the not-provided text and disables the notes row. A null
                // leaves the previous text and only disables the row.
                if (beansTripData.getDetails() != null) {
                    // equals on the literal compares the content, so a string with only spaces
                    // counts as provided.
                    if (beansTripData.getDetails().equals("")) {
                        txtTripNotesHint.setText(resources.getString(R.string.trips_detail_not_provided));
                        rlTripNotes.setClickable(false);
                    } else {
                        txtTripNotesHint.setText(beansTripData.getDetails());
                        rlTripNotes.setClickable(true);
                    }
                } else {
                    rlTripNotes.setClickable(false);
                }
            }

        } else {
            // With no change set, every field is reset to the normal colour first, so green left
            // over from an earlier render does not remain.
            txtAddressValue.setTextColor(resources.getColor(R.color.color_general_text));

            txtVehicleValue.setTextColor(resources.getColor(R.color.color_general_text));
            txtPlateValue.setTextColor(resources.getColor(R.color.color_general_text));
            txtTransmission.setTextColor(resources.getColor(R.color.color_general_text));

            txtDateValue.setTextColor(resources.getColor(R.color.color_general_text));
            txtStartTimeValue.setTextColor(resources.getColor(R.color.color_general_text));
            txtEndTimeValue.setTextColor(resources.getColor(R.color.color_general_text));
            txtDurationValue.setTextColor(resources.getColor(R.color.color_general_text));

            txtTripNotesHint.setTextColor(resources.getColor(R.color.color_general_text));
            // The region is added only when getStringValue gives a non-empty string. Otherwise the
            // address ends at the city.
            if (Utilities.getStringValue(beansTripData.getPickupAddress().getRegion()).equals("")) {
                txtAddressValue.setText(changeStringStyle(beansTripData.getPickupAddress().getStreet1() + " " + beansTripData.getPickupAddress().getStreet2() + " " + beansTripData.getPickupAddress().getCity()));
            } else {
                txtAddressValue.setText(changeStringStyle(beansTripData.getPickupAddress().getStreet1() + " " + beansTripData.getPickupAddress().getStreet2() + " " + beansTripData.getPickupAddress().getCity() + " " + Utilities.getStringValue(beansTripData.getPickupAddress().getRegion())));
            }
            txtVehicleValue.setText(beansTripData.getVehicle().getName());
            txtPlateValue.setText(beansTripData.getVehicle().getPlate());
            txtTransmission.setText(beansTripData.getVehicle().getTransmissionType());
            txtDateValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));

            // The times and cost label depend on progress. With no total yet the scheduled times
            // are shown under the projected-cost heading. With a total but no actual start, the
            // scheduled times are shown under the actual-cost heading.
            if (beansTripData.getTotal() == null) {
                txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), strUTCFormat, true));
                txtCostLabel.setText(resources.getString(R.string.trips_detail_projectedcost_heading));
            } else if (beansTripData.getActualStartTime() == null) {
                // A total exists but the trip never recorded an actual start, so the scheduled
                // window is still the best available data.
                txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), strUTCFormat, true));
                txtCostLabel.setText(resources.getString(R.string.trips_detail_actualcost_heading));
            } else {

                // A trip with actual times gets a notice that it stays visible until one hour
                // after its actual end. For example, an end at 4:15 PM shows 5:15 PM.
                txtHeading2.setText("You will be able to access the trip until " + incrementHourCompleted(Utilities.timezoneConversion(beansTripData.getActualEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM)));
                txtCostLabel.setText(resources.getString(R.string.trips_detail_actualcost_heading));

                // Both spans come from getTimeDiff with the same pattern and flag, so they are
                // compared in the same units.
                long scheduleMinsDiff = Utilities.getTimeDiff(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), strTimeFormat, false);
                long actualMinsDiff = Utilities.getTimeDiff(beansTripData.getActualStartTime(), beansTripData.getActualEndTime(), strTimeFormat, false);

                // A trip that ran shorter than booked shows the scheduled window. For example, a
                // scheduled span of 120 against an actual span of 90 shows the scheduled times,
                // while an actual span of 150 shows the actual ones.
                if (actualMinsDiff < scheduleMinsDiff) {
                    txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                    txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                    txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), strUTCFormat, true));
                } else {
                    txtStartTimeValue.setText(Utilities.timezoneConversion(beansTripData.getActualStartTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                    txtEndTimeValue.setText(Utilities.timezoneConversion(beansTripData.getActualEndTime(), strTzUTC, beansTripData.getTimezone(), strUTCFormat, strTmFrmtAM) + " " + beansTripData.getTimezoneCode());
                    txtDurationValue.setText(Utilities.getTimeDiffUI(beansTripData.getActualStartTime(), beansTripData.getActualEndTime(), strUTCFormat, true));
                }
            }


            // Same notes rule as in the change-set branch: empty means not provided and not
            // clickable, text makes the row clickable, and null only disables the row.
            if (beansTripData.getDetails() != null) {
                if (beansTripData.getDetails().equals("")) {
                    txtTripNotesHint.setText(resources.getString(R.string.trips_detail_not_provided));
                    rlTripNotes.setClickable(false);
                } else {
                    txtTripNotesHint.setText(beansTripData.getDetails());
                    rlTripNotes.setClickable(true);
                }
            } else {
                rlTripNotes.setClickable(false);
            }
        }

        Utilities.calculateTimeDiff(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), strUTCFormat, false);
        Utilities.calculateTimeDiff(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), strUTCFormat, true);

        //Bid Amount
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_active)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_completed))) {
            // Cost is shown only for booked-and-later states. The projected bid cost is used while
            // no total exists, and the total is used once it does. With neither, the previous text
            // stays.
            if (beansTripData.getBid() != null && beansTripData.getBid().getProjectedTripCost() != null && beansTripData.getTotal() == null) {
                txtCostValue.setText("$" + beansTripData.getBid().getProjectedTripCost().getAmount());

            } else if (beansTripData.getTotal() != null) {
                txtCostValue.setText("$" + beansTripData.getTotal().getAmount());

            }

            // The discounted-price row appears only with a discount and no final total. Once a
            // total exists, the row is hidden again.
            if (beansTripData.getDiscount() == null) {
                txtCostValueDiscounted.setVisibility(View.GONE);
                rlViewDiscounted.setVisibility(View.GONE);


            } else {
                // The result starts at zero and is replaced only when the projected cost exceeds
                // the discount, so it never goes negative.
                Float discountedValue = 0f;
                txtCostValueDiscounted.setVisibility(View.VISIBLE);
                rlViewDiscounted.setVisibility(View.VISIBLE);
                // This path needs a bid with a projected cost, and both amounts must be numeric
                // strings, because parseFloat throws on anything else.
                if (beansTripData.getTotal() == null) {
                    // Example: a projected cost of 50.00 and a discount of 12.5 give 37.50, while
                    // a discount of 60 leaves 0 and shows $0.00.
                    if (Float.parseFloat(beansTripData.getBid().getProjectedTripCost().getAmount()) > Float.parseFloat(beansTripData.getDiscount().getAmount().getAmount())) {
                        discountedValue = Float.parseFloat(beansTripData.getBid().getProjectedTripCost().getAmount()) - Float.parseFloat(beansTripData.getDiscount().getAmount().getAmount());
                    }
                    // Written with two decimals in the default locale, so the separator follows
                    // the device settings.
                    txtCostValueDiscounted.setText("$" + String.format("%.2f", discountedValue));
                } else {

                    txtCostValueDiscounted.setVisibility(View.GONE);
                    rlViewDiscounted.setVisibility(View.GONE);

                }
            }
        }

        // With no driver assigned, the driver's contact, photo and status controls are hidden, and
        // the state chooses between the bid search view and a status message.
        if (beansTripData.getDriver() == null) {
            rlCall.setVisibility(View.INVISIBLE);
            rlChat.setVisibility(View.INVISIBLE);
            rlPhoto.setVisibility(View.INVISIBLE);
            txtAppStatus.setVisibility(View.INVISIBLE);

            // A pending trip shows the search area and a bid summary. There is no driver location,
            // rating or projected-cost row yet.
            if (beansTripData.getState().equals(resources.getString(R.string.trip_state_pending))) {
                rlUserDetail.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_main_background));
                rlSearch.setVisibility(View.VISIBLE);
                txtAppStatus.setVisibility(View.INVISIBLE);
                rlTripCompletedHeading.setVisibility(View.GONE);
                rlDriverLoc.setVisibility(View.GONE);
                rlRateDriver.setVisibility(View.GONE);

                rlProjectedCost.setVisibility(View.GONE);
                // Returns the badge of the last matching row in the local database, or 0 when
                // there is no row.
                int bidCount = getBidBadgeCount(beansTripData.getTripId());
                // The local count wins when positive, and the server's bid count is used when the
                // local count is 0. Examples: local 3 gives 3 bids; local 0 with a server count of
                // 2 gives 2; local -1 always gives none. The server count must be numeric, but it
                // is parsed only when the local count is 0 or -1.
                if (bidCount == 0 && Integer.parseInt(beansTripData.getBidCount()) == 0) {
                    txtBidsTitle.setText("You have no driver bids for this trip");
                } else if (bidCount == -1 && Integer.parseInt(beansTripData.getBidCount()) != 0) {
                    txtBidsTitle.setText("You have no driver bids for this trip");
                } else if (bidCount == 0 && Integer.parseInt(beansTripData.getBidCount()) != 0) {
                    txtBidsTitle.setText("You have " + beansTripData.getBidCount() + " driver bids for this trip");
                } else if (bidCount == -1) {
                    txtBidsTitle.setText("You have no driver bids for this trip");
                } else {
                    txtBidsTitle.setText("You have " + bidCount + " driver bids for this trip");
                }


            } else if (beansTripData.getState().equals(resources.getString(R.string.trip_state_cancelled))) {
                // A cancelled trip without a driver hides every action and shows a status line on
                // the message background colour.
                rlCall.setVisibility(View.INVISIBLE);
                rlChat.setVisibility(View.INVISIBLE);
                rlPhoto.setVisibility(View.INVISIBLE);
                rlSearch.setVisibility(View.INVISIBLE);
                txtAppStatus.setVisibility(View.VISIBLE);
                rlCancelBooking.setVisibility(View.INVISIBLE);
                rlTripCompletedHeading.setVisibility(View.GONE);
                rlDriverLoc.setVisibility(View.GONE);
                rlRateDriver.setVisibility(View.GONE);

                rlProjectedCost.setVisibility(View.GONE);

                rlUserDetail.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_phonemsg));
                // The relisted text appears only when wasRelisted is the string true and the
                // canceller is DRIVER or CUSTOMER DUE TO EDIT. Both fields must be non-null here,
                // because equals is called on them.
                if (beansTripData.getWasRelisted().equals("true") && (beansTripData.getCancelledBy().equals("DRIVER") || beansTripData.getCancelledBy().equals("CUSTOMER DUE TO EDIT"))) {
                    txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_relisted));
                } else {
                    txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_cancelled));
                }
                rlUserDetail.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_phonemsg));
            } else if (beansTripData.getState().equals(resources.getString(R.string.trip_state_expired))) {
                // An expired trip gets the same hidden layout as a cancelled one, with the expired
                // text.
                rlCall.setVisibility(View.INVISIBLE);
                rlChat.setVisibility(View.INVISIBLE);
                rlPhoto.setVisibility(View.INVISIBLE);
                rlSearch.setVisibility(View.INVISIBLE);
                txtAppStatus.setVisibility(View.VISIBLE);
                rlCancelBooking.setVisibility(View.INVISIBLE);
                rlTripCompletedHeading.setVisibility(View.GONE);
                rlDriverLoc.setVisibility(View.GONE);
                rlRateDriver.setVisibility(View.GONE);
                rlProjectedCost.setVisibility(View.GONE);
                rlUserDetail.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_phonemsg));
                txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_expired));
            } else {
                // Any other state without a driver falls back to the cancelled text on the message
                // background. The row visibilities are left as they were.
                txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_cancelled));
                rlUserDetail.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_phonemsg));
            }
        } else {
            // States where the driver is booked or on the trip show call, chat, photo, cost and
            // the cancel-or-end button.
            if (beansTripData.getState().equals(resources.getString(R.string.trip_state_active)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) ||
                    beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                rlCall.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.VISIBLE);
                rlPhoto.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.INVISIBLE);
                txtAppStatus.setVisibility(View.INVISIBLE);
                rlCancelBooking.setVisibility(View.VISIBLE);
                rlTripCompletedHeading.setVisibility(View.GONE);
                rlRateDriver.setVisibility(View.GONE);
                rlProjectedCost.setVisibility(View.VISIBLE);

                rlUserDetail.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_main_background));

                // Once the trip is running, the same button ends it instead of cancelling, which
                // matches how showCancelDialog and onTripStateChanged branch.
                if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                    txtCancel.setText(resources.getString(R.string.trips_detail_end_trip));
                } else {
                    txtCancel.setText(resources.getString(R.string.trips_detail_cancel_booking));
                }
                // Driver location is offered only after booking, once the trip is active, underway
                // or extended.
                if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked))) {
                    rlDriverLoc.setVisibility(View.GONE);
                } else {
                    rlDriverLoc.setVisibility(View.VISIBLE);
                }
            } else if (beansTripData.getState().equals(resources.getString(R.string.trip_state_completed))) {
                // A completed trip keeps the contact actions, hides cancel and location, and shows
                // the completion heading and the rating row.
                rlCall.setVisibility(View.VISIBLE);
                rlChat.setVisibility(View.VISIBLE);
                rlPhoto.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.INVISIBLE);
                txtAppStatus.setVisibility(View.INVISIBLE);
                rlCancelBooking.setVisibility(View.INVISIBLE);
                rlTripCompletedHeading.setVisibility(View.VISIBLE);
                rlDriverLoc.setVisibility(View.GONE);
                rlRateDriver.setVisibility(View.VISIBLE);
                rlProjectedCost.setVisibility(View.VISIBLE);

                // The flag is compared as the string true, so any other value, including false,
                // shows the rate prompt. A null value throws.
                if (beansTripData.getHasBeenRated().equals("true")) {
                    // Tints layer 2 and layer 0 of the rating bar's progress drawable. This
                    // assumes the bar's drawable is a LayerDrawable with at least three layers.
                    LayerDrawable stars = (LayerDrawable) driverRatingBar.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
                    stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    // Shows the stored customer rating, which must be a numeric string, and makes
                    // the row unclickable so the trip cannot be rated twice.
                    driverRatingBar.setRating(Float.parseFloat(beansTripData.getCustomerRating()));
                    txtRateInfo.setVisibility(View.GONE);
                    driverRatingBar.setVisibility(View.VISIBLE);
                    txtRateLabel.setText(resources.getString(R.string.trips_detail_rating_thanks));
                    txtRateLabel.setTextColor(getActivity().getResources().getColor(R.color.color_grey));
                    rlRateDriver.setClickable(false);
                } else {
                    // Not rated yet: the row becomes clickable and opens the feedback screen
                    // through rlRateDriver.
                    rlRateDriver.setClickable(true);
                    txtRateInfo.setVisibility(View.VISIBLE);
                    driverRatingBar.setVisibility(View.GONE);
                    txtRateLabel.setText(getActivity().getResources().getString(R.string.trip_new_rate_driver));
                    txtRateLabel.setTextColor(getActivity().getResources().getColor(R.color.color_tripdetails_phonemsg));
                }

            } else {
                // Any other state with a driver, such as cancelled, rejected or expired, hides all
                // actions and shows a status text.
                rlCall.setVisibility(View.INVISIBLE);
                rlChat.setVisibility(View.INVISIBLE);
                rlPhoto.setVisibility(View.INVISIBLE);
                rlSearch.setVisibility(View.INVISIBLE);
                txtAppStatus.setVisibility(View.VISIBLE);
                rlCancelBooking.setVisibility(View.INVISIBLE);
                rlTripCompletedHeading.setVisibility(View.GONE);
                rlDriverLoc.setVisibility(View.GONE);
                rlRateDriver.setVisibility(View.GONE);
                rlUserDetail.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_phonemsg));
                // Cancelled uses the same relisted rule as the no-driver branch. Rejected has its
                // own text, and every remaining state shows expired.
                if (beansTripData.getState().equals(resources.getString(R.string.trip_state_cancelled))) {
                    if (beansTripData.getWasRelisted().equals("true") && (beansTripData.getCancelledBy().equals("DRIVER") || beansTripData.getCancelledBy().equals("CUSTOMER DUE TO EDIT"))) {

                        txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_relisted));
                    } else {
                        txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_cancelled));
                    }
                } else if (beansTripData.getState().equals(resources.getString(R.string.trip_state_rejected))) {
                    txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_rejected));
                } else {
                    txtAppStatus.setText(resources.getString(R.string.trips_detail_trip_expired));
                }
            }

            // A circular crop with a green 2 dp border is applied to the driver's photo by
            // Picasso.
            mTransformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(30)
                    .borderColor(getActivity().getResources().getColor(R.color.color_green))
                    .borderWidthDp(2)
                    .oval(true)
                    .build();

            // The photo URL is the network service's photo base plus the driver's image path. The
            // placeholder shows until the photo loads and stays if the load fails.
            Picasso.with(getActivity())
                    .load(NetworkService.baseUrlPhoto + beansTripData.getDriver().getDriverImageUrl())
                    .fit()
                    .placeholder(R.drawable.profile)
                    .transform(mTransformation)
                    .into(imgUser);

            rlSearch.setVisibility(View.INVISIBLE);
            txtUserName.setText(beansTripData.getDriver().getFirstName());
            ratingBar.setVisibility(View.VISIBLE);
            // The driver's average rating uses the same two-layer tint as the customer rating bar
            // above.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            // The average rating must be a numeric string, or parseFloat throws and the screen
            // stays hidden.
            ratingBar.setRating(Float.parseFloat(beansTripData.getDriver().getAverageStarRating()));


        }

        // The chat label shows unread messages from the local badge table, looked up by this
        // trip's chat channel name. Trips without a channel keep their previous label.
        if (beansTripData.getChatChannelName() != null) {
            // Rebuilt from the database on each render, so badges written by the notification
            // handlers appear after the next redraw.
            badgeMap = getBadgeValue();
            boolean IS_TRIP_EXIST = false;
            int count = 0;
            Set<Map.Entry<String, Integer>> set = badgeMap.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = set.iterator();
            // Scans the entries for the channel name and stops at the first match. The result is
            // the same as a direct map lookup.
            while (iterator.hasNext()) {
                Map.Entry mentry = iterator.next();
                if (mentry.getKey().equals(beansTripData.getChatChannelName())) {
                    count = (Integer) mentry.getValue();
                    IS_TRIP_EXIST = true;
                    break;
                }
            }

            // Example: a stored badge of 2 shows NEW(2) with the highlighted icon. A badge of 0 or
            // no row shows CHAT.
            if (IS_TRIP_EXIST && count > 0) {
                txtMsg.setText("NEW" + "(" + count + ")");
                imgChat.setBackgroundResource(R.drawable.chathovericon);
            } else {
                txtMsg.setText("CHAT");
                imgChat.setBackgroundResource(R.drawable.chaticon);
            }
        }

        // Reached only if every step above succeeded. This is the single place that reveals the
        // content hidden in afterViewInjection.
        rlMain.setVisibility(View.VISIBLE);

    }

    /**
     * Runs on the main thread, so it can touch views directly. Events are ignored once the
     * fragment is detached from its activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events eventInfo) {

        if (getActivity() != null) {
            // New or removed bids, and new chat messages, change only local badge counts, so a
            // redraw from the current trip is enough and no fetch is made.
            if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_newbid)) || eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_deletedbid))) {
                if (beansTripData != null) {
                    initializeUI();
                }
            }  else if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_new_message))) {
                if (beansTripData != null) {
                    initializeUI();
                }
            } else if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.receiver_rating_update))) {
                // A rating change is fetched again from the server, because the rated flag and
                // rating value come from the trip record.
                if (beansTripData != null) {
                    if (Utilities.isNetworkConnected(getActivity())) {
                        presenter.updateTripInfo(beansTripData.getTripId());
                    } else {
                        Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                    }
                }
            } else if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_updated))) {
                // A trip-updated event carries the trip id in its bundle. Events without a bundle
                // or without an id are ignored.
                if (eventInfo.getInfoBundle() != null) {
                    String tripID = null;
                    if (eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_trip)) != null)
                        tripID = eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_trip));

                    if (tripID != null) {
                        // A notified update is fetched without checking the connection, and
                        // without checking that it is the trip on screen.
                        if (eventInfo.getInfoBundle().getBoolean(resources.getString(R.string.info_bundle_notified))) {
                            presenter.updateTripInfo(tripID);
                        } else {
                            // A non-notified update refetches only when it is for the trip
                            // currently shown.
                            if (beansTripData != null && beansTripData.getTripId().equals(tripID)) {
                                if (Utilities.isNetworkConnected(getActivity())) {
                                    presenter.updateTripInfo(tripID);
                                } else {
                                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                                }
                            }
                        }

                    }
                }
            } else if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_editrejected))) {
                // An edit rejection for the trip on screen shows the message from the event
                // bundle. OK then backs out of this screen.
                if (eventInfo.getInfoBundle() != null) {
                    String tripID = null;
                    if (eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_trip)) != null)
                        tripID = eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_trip));

                    // An event for another trip, or one with no id, matches nothing here and is
                    // ignored.
                    if (beansTripData != null && beansTripData.getTripId().equals(tripID)) {
                        showTripEditRejectedDialog(eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_user_msg)), "Trip Edit Rejected");
                    }
                }
            } else if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.notification_trip_editignored))) {
                // An ignored edit uses the same dialog under the title Trip Relisted.
                if (eventInfo.getInfoBundle() != null) {
                    String tripID = null;
                    if (eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_trip)) != null)
                        tripID = eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_trip));

                    if (beansTripData != null && beansTripData.getTripId().equals(tripID)) {
                        showTripEditRejectedDialog(eventInfo.getInfoBundle().getString(resources.getString(R.string.info_bundle_gcm_user_msg)), "Trip Relisted");
                    }
                }
            }
        }
    }

    /**
     * Wraps the text in a span with a NORMAL typeface style over its whole length. The callers
     * build the text by string joining, so it is never null.
     */
    private SpannableStringBuilder changeStringStyle(String strValue) {
        SpannableStringBuilder str = new SpannableStringBuilder(strValue);
        str.setSpan(new StyleSpan(Typeface.NORMAL), 0, strValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Hands the channel to the dashboard, which needs to be ActivityDashboard for the cast to
     * succeed.
     */
    private void subscribeLocation(String strChannel) {
        ((ActivityDashboard) getActivity()).subscribeLocation(strChannel);
    }

    /**
     * Offers call or text for the driver's number, whose presence rlCall checks first. The dialog
     * is kept in the dialog field.
     */
    private void showCallDialog() {
        final String[] items = {getResources().getString(R.string.trip_details_call), getResources().getString(R.string.trip_details_sms)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        // The title shows the same number that both actions use.
        builder.setTitle("Driver Number: " + beansTripData.getDriver().getDevice().getSmsNumber());

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Position 0 opens the dialler with the number filled in, and ACTION_DIAL does not place
        // the call itself. Any other position opens a text-message composer.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + beansTripData.getDriver().getDevice().getSmsNumber()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // For the smsto URI the number is percent-encoded, while the tel URI uses it
                    // as it is.
                    intent.setData(Uri.parse("smsto:" + Uri.encode(beansTripData.getDriver().getDevice().getSmsNumber())));
                    startActivity(intent);
                }
            }
        });
        // The field holds only the most recent dialog. Cancel and call dialogs share it.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirms cancel or end before any request is sent. The title, message and state sent all
     * follow the current trip state, and each choice logs its own analytics event.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);

        // A running trip, underway or extended, is ended rather than cancelled. The title and
        // analytics event follow that choice.
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_end_trip_desc));
            mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_end_trip), bundle);

            builder.setTitle(resources.getString(R.string.trips_detail_end_trip));

        } else {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_cancel_trip_desc));
            mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_cancel_trip), bundle);
            builder.setTitle(resources.getString(R.string.trips_detail_cancel_trip));
        }

        // A running trip warns that the entire trip is charged, and a pending trip asks a plain
        // question. Other states may warn about a fee.
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
            builder.setMessage(resources.getString(R.string.trips_detail_entire_trip_charge));
        } else if (beansTripData.getState().equals(resources.getString(R.string.trip_state_pending))) {
            builder.setMessage(resources.getString(R.string.trips_detail_cancel_trip_sure));
        } else {
            // The fee message needs wasRelisted to be the string false and a time difference below
            // 120 from now to the scheduled start. The difference is computed only when the first
            // check passes.
            if (beansTripData.getWasRelisted().equals("false") && Utilities.calculateTimeDiff(getCurrentTime(), beansTripData.getScheduledStartTime(), strUTCFormat, false) < 120) {
                builder.setMessage(resources.getString(R.string.trips_detail_trip_charge_fee));
            } else {
                builder.setMessage(resources.getString(R.string.trips_detail_cancel_trip_sure));
            }
        }
        builder.setNegativeButton(resources.getString(R.string.app_title_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Yes sends completed with an empty canceller for a running trip, and cancelled with this
        // app's user type otherwise, but only when a network connection exists.
        builder.setPositiveButton(resources.getString(R.string.app_title_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no connection nothing is sent, and a message asks the user to retry.
                if (Utilities.isNetworkConnected(getActivity())) {
                    if (beansTripData != null) {
                        // The state is read again here, when Yes is tapped, not when the dialog
                        // was built.
                        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_underway)) || beansTripData.getState().equals(resources.getString(R.string.trip_state_extended))) {
                            presenter.changeTripState(new TripStateModel(resources.getString(R.string.trip_state_completed), ""), beansTripData.getTripId());
                        } else {
                            presenter.changeTripState(new TripStateModel(resources.getString(R.string.trip_state_cancelled), resources.getString(R.string.app_user_type)), beansTripData.getTripId());
                        }
                    }
                } else {
                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                }
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Gives the current time in UTC with the same pattern as the trip times, so showCancelDialog
     * can compare it with the scheduled start.
     */
    private String getCurrentTime() {
        SimpleDateFormat currentDateFormat = new SimpleDateFormat(strUTCFormat);
        currentDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return currentDateFormat.format(new Date());
    }

    /**
     * Reads every chat badge row into a new map of channel name to count, then closes the cursor
     * and the database before returning.
     */
    private HashMap<String, Integer> getBadgeValue() {
        Application_Database database = new Application_Database(getActivity());
        database.open();
        Cursor cursor = database.getBadgeInfo();
        HashMap<String, Integer> badgeMap = new HashMap<>();

        // A channel stored in more than one row keeps the count from the last row read.
        while (cursor.moveToNext()) {
            badgeMap.put(cursor.getString(cursor.getColumnIndex("tripChannel")), cursor.getInt(cursor.getColumnIndex("badge")));
        }
        cursor.close();
        database.close();

        return badgeMap;
    }

    /**
     * Adds one hour to a time written as h:mm a, for example 11:30 PM becomes 12:30 AM. Only the
     * time of day is kept, so the result wraps past midnight.
     */
    private String incrementHourCompleted(String strTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        Calendar c = Calendar.getInstance();
        // If the text does not parse, the calendar keeps the current time, and the result is the
        // present time plus one hour.
        try {
            c.setTime(sdf.parse(strTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.HOUR adds to the 12-hour field, and the calendar rolls it over into the AM/PM
        // and day fields.
        c.add(Calendar.HOUR, 1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
        String output = sdf1.format(c.getTime());

        return output;
    }

    /**
     * Reads this trip's bid badge rows. The result is the last row's value, or 0 when there is no
     * row.
     */
    private int getBidBadgeCount(String tripID) {
        int count = 0;
        Application_Database database = new Application_Database(getActivity());
        database.open();
        Cursor cursor = database.getTripBidBadgeInfo(tripID);

        // Each row overwrites the count, so only the last row's badge is returned.
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("badge"));
        }
        cursor.close();
        database.close();

        return count;
    }

    /**
     * Opens the map at once if fine location is already granted. Otherwise it asks for both
     * permissions, and onRequestPermissionsResult continues the flow.
     */
    @TargetApi(23)
    private void validateSecurityPermissions() {

        // Recorded before the request, when the system has not yet reacted to the new answer.
        // onRequestPermissionsResult reads it after a denial.
        SHOULD_EXPLAIN = shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION);
        int hasReadSMSPermission = getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine location is checked. Having coarse location alone still leads to a request.
        if (hasReadSMSPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(LOCATION_PERMS, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);

        } else {
            navigateToMaps();
        }
    }

    /**
     * Continues the location flow after the permission prompt. A grant opens the map. A denial may
     * point the user to the app settings page instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_LOCATION_PERMISSIONS) {
            if (grantResults != null && grantResults.length > 0) {
                // Only the first result, fine location as ordered in LOCATION_PERMS, decides the
                // outcome.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    navigateToMaps();
                } else {
                    // No rationale together with a stored flag showing a previous request means
                    // the system no longer prompts, so the only way forward is the settings
                    // dialog. On a first denial the flag is still false and nothing more is shown.
                    if (!SHOULD_EXPLAIN && PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getResources().getString(R.string.permission_pref_location), false)) {
                        showMessageOKCancel(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
                // Any non-empty result marks that the prompt has been seen, which later denials
                // rely on.
                savePermissionPreferences(true);
            }
        }
    }

    /**
     * Stores whether location permission has been requested before. apply writes the preference in
     * the background without blocking.
     */
    private void savePermissionPreferences(boolean IS_PERM) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getActivity().getResources().getString(R.string.permission_pref_location), IS_PERM);
        editor.apply();
    }

    /**
     * Explains why location is needed. Settings runs the given listener, and Cancel just closes
     * the dialog.
     */
    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.permission_location))
                .setPositiveButton(resources.getString(R.string.app_title_settings), okListener)
                .setNegativeButton(resources.getString(R.string.app_title_cancel), null)
                .create()
                .show();
    }

    /**
     * Opens the live-location fragment only when the trip has a geolocation channel. Otherwise the
     * tap does nothing.
     */
    private void navigateToMaps() {
        if (beansTripData.getGeolocationChannelName() != null) {
            ActivityDashboard activity = (ActivityDashboard) getActivity();
            if (activity instanceof ActivityDashboard) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(resources.getString(R.string.info_bundle_trip), beansTripData);
                activity.injectNewFragment(new GeoLocationFragment_(), getActivity().getResources().getString(R.string.fragment_tag_geoloc), true, false, bundle);
            }
        }
    }

    /**
     * Shows a dialog that can only be left through OK. Used for rejected or ignored edits, and for
     * a relisted trip that updateTripInfo could not load.
     */
    private void showTripEditRejectedDialog(String strMessage, String strTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(strTitle);
        // Back presses and taps outside the dialog cannot dismiss it, so the user always reaches
        // the OK action that leaves the screen.
        builder.setCancelable(false);
        builder.setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.app_title_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // OK leaves this screen through the dashboard's back handling, because the
                        // trip shown may no longer match the server.
                        ActivityDashboard.getInstance().customBackPressed();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }


}
