/*
 * Runs the new-trip booking screen, where the user picks an address, a vehicle, a start and end
 * time and notes, and then books the trip through the presenter. The dashboard activity holds the
 * shared selection state (chosen positions, notes, saved lists), which onResume reads back each
 * time the user returns from the address, vehicle or notes screens. A changed address starts a
 * chain of presenter callbacks: a timezone lookup goes to onTimezoneResult, which requests the
 * rate configuration, which ends in onRateConfig, and that call hides the loading indicator.
 * Booking in rlBottom builds zone-aware start and end times and runs duplicate, two-hour lead and
 * timezone checks in that order. Each check can open a dialog whose positive button runs the
 * remaining checks before creating the trip.
 */
package com.belronex.customer.newtrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.interfaces.CreateTripPresenterInteractor;
import com.belronex.customer.interfaces.IHttpStatusCode;
import com.belronex.customer.mapaddress.AddressListFragment_;
import com.belronex.customer.model.BeansPickAddress;
import com.belronex.customer.model.BeansRateConfig;
import com.belronex.customer.model.BeansTimezone;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.model.BeansVehicleAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.tripdetails.TripDetailsNewTripFragment_;
import com.belronex.customer.utility.Constants;
import com.belronex.customer.utility.Utilities;
import com.belronex.customer.vehicledetail.VehicleListFragment_;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;

@EFragment(R.layout.fragment_create_trip)
public class CreateTripFragment extends Fragment implements IHttpStatusCode {

    /**
     * Presenter built in onCreate with this fragment and the shared network service; it calls back
     * into the protected on... and show... methods below.
     */
    private CreateTripPresenterInteractor presenter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Resources resources;
    private AlertDialog dialog;
    private Toolbar toolbar;
    private RelativeLayout toolbar_back;
    /**
     * Today's date as a string in Utilities.strCustomFrmt, filled on first resume and replaced by
     * setDate only when the chosen date is today or later.
     */
    private String strStartDate;
    /**
     * Java TimeZone for the address's timezone id, set in onTimezoneResult; its short name is
     * compared with the device zone's before booking.
     */
    private TimeZone selectedTimezone;
    @ViewById
    RelativeLayout rlDateInner;
    @ViewById
    RelativeLayout bottom_sheet_help;
    private BottomSheetBehavior bottomSheetBehavior;
    @ViewById
    FloatingActionButton fabClose;
    @ViewById
    RelativeLayout rlPrevDate;
    @ViewById
    RelativeLayout rlTransBack;
    @ViewById
    RelativeLayout rlNextDate;
    @ViewById
    TextView txtValueCar, txtValueStartTime, txtValueEndTime, txtValueAddress, txtTripNotesHint, txtDuration;
    @ViewById
    RelativeLayout rlViewDiscounted, rlCompleteTrip, rlTrip;
    @ViewById
    AveBookTextView txtCostWorkDetail;
    /**
     * Start and end as Date values despite the names; the end is cleared whenever the start
     * changes, so the end never refers to an older start.
     */
    Date strStartDateTime, strEndDateTime;
    private String strTripDetails;
    /**
     * strTimeZone is the short display name of the address's zone sent with the trip; strTimeDiff
     * is the duration text shown beside the times.
     */
    private String strTimeZone, strTimeDiff;
    private NetworkService service;
    private BeansPickAddress objLocationData;
    private BeansVehicleAggregate objVehicleData;
    private BeansTimezone beansTimezone;
    /**
     * True only between onResume and onStop; resetViews touches views only while this is set.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;
    private ArrayList<BeansPickAddress> listAddress;
    private BeansRateConfig beansRateConfig;
    boolean isBottomActivated = false;
    /**
     * Trips already booked, read from the dashboard at booking time and used only for the
     * duplicate check.
     */
    private ArrayList<BeansTripsAggregate> tripsListData;

    @Override
    public void onResume() {
        // Set before resetViews can run further down, otherwise an address change during this
        // resume would leave stale time text on screen.
        IS_FRAGMENT_ACTIVE = true;
        setToolbar();
        if (strStartDate == null) {
            strStartDate = getCurrentDateNew();
        }

        // Read back from the dashboard on every resume, so any notes it holds on return are shown
        // by setUIdata.
        strTripDetails = ActivityDashboard.getInstance().strNewTripDetails;

        if (beansRateConfig != null) {
            txtCostWorkDetail.setText("The hourly rate ranges from approximately\n$" +
                    beansRateConfig.getMinimumHourlyRate() + " - $" + beansRateConfig.getMaximumHourlyRate() +
                    " per hour. You will not be charged until the\ntime of choosing a driver.");
        }

        Bundle bundleVehicle = ((ActivityDashboard) getActivity()).getSavedVehicleFragmentState();
        if (bundleVehicle != null) {
            ArrayList<BeansVehicleAggregate> vehicleList = bundleVehicle.getParcelableArrayList(resources.getString(R.string.info_bundle_vehicle_data));
            if (vehicleList != null) {
                if (vehicleList.size() > 0) {
                    // Uses the dashboard's selected index, which onCreate resets to 0, so the
                    // first vehicle is the default choice.
                    objVehicleData = vehicleList.get(ActivityDashboard.getInstance().vehicleSelectedPos);
                    txtValueCar.setText(objVehicleData.getName());
                } else
                    txtValueCar.setText("");
            }
        }

        Bundle bundleLocation = ((ActivityDashboard) getActivity()).getSavedAddressesState();
        if (bundleLocation != null) {
            listAddress = bundleLocation.getParcelableArrayList(resources.getString(R.string.info_bundle_address_data));
            if (listAddress != null) {
                if (listAddress.size() > 0 && ActivityDashboard.getInstance().addSelectedPos >= 0) {
                    // Look up the timezone again when the selected address changed or no timezone is known
                    if (objLocationData == null || beansTimezone == null ||
                            !objLocationData.getId().equals(listAddress.get(
                                            ActivityDashboard.getInstance().addSelectedPos).getId())) {
                        // A new address makes the old timezone, times and duration invalid, so all
                        // three are dropped before the lookup starts.
                        objLocationData = listAddress.get(ActivityDashboard.getInstance().addSelectedPos);
                        beansTimezone = null;
                        strStartDateTime = null;
                        strEndDateTime = null;
                        resetViews();

                        if (Utilities.isNetworkConnected(getActivity())) {
                            // Loading stays visible until onRateConfig, onTimezoneResult with
                            // null, or showRetroFailure hides it.
                            ActivityDashboard.getInstance().showLoading(true);
                            String URL = "https://maps.googleapis.com/maps/api/timezone/json?location=" +
                                    objLocationData.getLatitude() + "," + objLocationData.getLongitude() +
                                    "&timestamp=0&key=" + Constants.GOOGLE_TIMEZONE_API_KEY;
                            // The lookup sends the address's latitude and longitude with timestamp
                            // 0; its result arrives in onTimezoneResult.
                            presenter.getTimezoneInfo(URL);
                        } else
                            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                    }
                    txtValueAddress.setText(objLocationData.getName());
                } else
                    txtValueAddress.setText("");
            }
        }

        setUIdata();

        // super.onResume runs last, after all fields and views have been refreshed.
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        IS_FRAGMENT_ACTIVE = false;
        // Closes any open time picker so it cannot call back into a stopped fragment.
        presenter.closeTimeDialog();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the dashboard's shared notes and selected positions so a new booking does not
        // inherit choices from a previous one.
        if (ActivityDashboard.getInstance() != null) {
            ActivityDashboard.getInstance().strNewTripDetails = "";
            ActivityDashboard.getInstance().vehicleSelectedPos = 0;
            ActivityDashboard.getInstance().addSelectedPos = 0;
        }

        service = ApplicationData.getInstance().getNetworkService();
        presenter = new CreateTripPresenter(this, service);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        resources = this.getActivity().getResources();
        isBottomActivated = false;
    }

    @AfterViews
    void init() {
        // Runs once the injected views exist, since the bottom sheet needs bottom_sheet_help and
        // fabClose.
        setSheetDialog();
    }

    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * Hides loading; a network error (non-null throwable) also shows the generic retry message.
     */
    protected void showRetroFailure(Throwable throwable) {
        // Called for both failed and unsuccessful responses; only a non-null throwable adds the
        // retry message.
        ActivityDashboard.getInstance().showLoading(false);
        if (throwable != null) {
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
        }
    }

    protected void showInvalidEndTime() {
        Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_select_valid_time));
    }

    protected void showInvalidTripDuration() {
        Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_min_time_must));
    }

    protected void onServiceUnavailable() {
        ActivityDashboard.getInstance().showLoading(false);

        showServiceUnavailDialog();
    }

    protected void onTripCreated() {
        // Switches from the booking form to the completion panel and hides the back button so the
        // user leaves through rlGotoTrip.
        ActivityDashboard.getInstance().showLoading(false);

        toolbar_back.setVisibility(View.INVISIBLE);
        rlTrip.setVisibility(View.GONE);
        rlCompleteTrip.setVisibility(View.VISIBLE);
    }

    /**
     * A new start makes any chosen end and its duration invalid, so both are cleared before
     * redrawing.
     */
    protected void onStartDateTimeSet(Date strStartDateTime) {
        this.strStartDateTime = strStartDateTime;
        strEndDateTime = null;
        strTimeDiff = null;
        setUIdata();
    }

    protected void onEndDateTimeSet(Date strEndDateTime) {
        // Trips of 12 hours (720 minutes) or more need confirmation
        if (Utilities.calculateDateTimeDiff(strStartDateTime, strEndDateTime, false) >= 720)
            showTripTimeDialog(strEndDateTime);
        else {
            // Under 720 minutes the end is taken at once; for example 10:00 to 19:30 is 570
            // minutes and is stored without a dialog.
            this.strEndDateTime = strEndDateTime;
            strTimeDiff = Utilities.getDateTimeDiffUI(strStartDateTime, strEndDateTime, false);
            setUIdata();
        }
    }

    private void setSheetDialog() {
        // Each state change of the help sheet below keeps the close button's visibility in step
        // with the sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_help);
        fabClose.setVisibility(View.GONE);
        // Hides a sheet that starts collapsed and collapses it in any other state, so the help
        // sheet starts out of view.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        else
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The close button shows in every state except hidden and collapsed; only the
                // expanded state also shows the dimmed backdrop.
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    fabClose.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    rlTransBack.setVisibility(View.VISIBLE);
                    fabClose.setVisibility(View.VISIBLE);
                } else
                    fabClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Any drag shows the close button, even before a new state is reported.
                fabClose.show();
            }
        });
    }

    /**
     * Redraws from fields: a null start leaves the old start text, while a null end or duration
     * clears its text.
     */
    private void setUIdata() {
        if (strStartDateTime != null)
            txtValueStartTime.setText(Utilities.dateTimeFormatUI(strStartDateTime, Utilities.strTimeUIFrmt));
        if (strEndDateTime != null)
            txtValueEndTime.setText(Utilities.dateTimeFormatUI(strEndDateTime, Utilities.strTimeUIFrmt));
        else
            txtValueEndTime.setText("");
        if (strTimeDiff != null)
            txtDuration.setText("Duration(min. 2hr): " + strTimeDiff);
        else
            txtDuration.setText("");

        if (strTripDetails != null)
            txtTripNotesHint.setText(strTripDetails);
    }

    @Click
    void fabClose() {
        // The close button and a tap on the dimmed backdrop below do the same thing: hide the
        // sheet, the backdrop and the button.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);
    }

    @Click
    void rlTransBack() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);
    }

    @Click
    void txtWherePromo() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        rlTransBack.setVisibility(View.VISIBLE);
        fabClose.setVisibility(View.VISIBLE);
    }

    @Click
    void llStartTime() {
        // Start time needs both an address and its resolved timezone, because the picker works in
        // the address's zone.
        if (objLocationData != null && beansTimezone != null)
            presenter.getStartTime(beansTimezone);
        else
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_address));
    }

    @Click
    void llEndTime() {
        // Checks the displayed start text, not the field, so a start cleared by resetViews or
        // setDate blocks the end picker.
        if (!txtValueStartTime.getText().toString().equals("") && beansTimezone != null)
            presenter.getEndTime(beansTimezone,strStartDateTime);
        else
            Toast.makeText(getActivity(), resources.getString(R.string.trip_new_select_start_time), Toast.LENGTH_SHORT).show();
    }

    @Click
    void rlTripNotes() {
        Bundle bundle = new Bundle();
        // Current notes are passed to the notes screen so it opens with the existing text.
        bundle.putString(resources.getString(R.string.info_bundle_tripdetails), strTripDetails);
        ((ActivityDashboard) getActivity()).injectNewFragment(new TripDetailsNewTripFragment_(), getActivity().getResources().getString(R.string.fragment_tag_notes_new_trip), true, false, bundle);
    }

    @Click
    void rlAddress() {
        ((ActivityDashboard_) getActivity()).injectNewFragment(new AddressListFragment_(), resources.getString(R.string.fragment_tag_addresslist), true, false, null);
    }

    @Click
    void rlCar() {
        ((ActivityDashboard_) getActivity()).injectNewFragment(new VehicleListFragment_(), resources.getString(R.string.fragment_tag_vehiclelist), true, false, null);
    }

    @Click
    void rlGotoTrip() {
        Intent intent = new Intent(resources.getString(R.string.intent_tab_updated));
        // Tab type 1 and the updated flag go to local-broadcast listeners before the screen is
        // popped.
        intent.putExtra(resources.getString(R.string.info_bundle_tab_type), 1);
        intent.putExtra(resources.getString(R.string.info_bundle_tab_updated), true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        ((ActivityDashboard_) getActivity()).customBackPressed();
    }

    @Click
    void rlBottom() {
        // Both analytics events are logged on every tap, before validation, so rejected attempts
        // are counted too.
        FlurryAgent.logEvent(resources.getString(R.string.flurry_event_tripbooked));
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_trip_booked_desc));
        mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_trip_booked), bundle);

        // Validation reads the displayed texts in a fixed order, and only the first empty field is
        // reported.
        if (txtValueStartTime.getText().toString().equals(""))
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_start_time));
        else if (txtValueEndTime.getText().toString().equals(""))
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_end_time));
        else if (txtValueCar.getText().toString().equals(""))
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_vehicle));
        else if (txtValueAddress.getText().toString().equals(""))
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_address));
        else {
            Bundle bundleTrips = ((ActivityDashboard) getActivity()).getmTripsArgs();
            if (bundleTrips != null)
                tripsListData = bundleTrips.getParcelableArrayList(resources.getString(R.string.info_bundle_trips_data));

            if (Utilities.isNetworkConnected(getActivity())) {
                Calendar cStart = Calendar.getInstance();
                cStart.setTime(strStartDateTime);
                Calendar cEnd = Calendar.getInstance();
                cEnd.setTime(strEndDateTime);

                // Reuses the picked wall-clock fields in the address's zone, so a 09:00 pick stays
                // 09:00 at the address whatever the device zone. Calendar months start at 0 and
                // Joda months at 1, hence the +1; seconds and milliseconds are set to 0.
                DateTime startTimestamp = new DateTime(cStart.get(Calendar.YEAR), cStart.get(Calendar.MONTH) + 1, cStart.get(Calendar.DAY_OF_MONTH),
                        cStart.get(Calendar.HOUR_OF_DAY), cStart.get(Calendar.MINUTE), 0, 0, org.joda.time.DateTimeZone.forID(beansTimezone.getTimeZoneId()));
                DateTime endTimestamp = new DateTime(cEnd.get(Calendar.YEAR), cEnd.get(Calendar.MONTH) + 1, cEnd.get(Calendar.DAY_OF_MONTH),
                        cEnd.get(Calendar.HOUR_OF_DAY), cEnd.get(Calendar.MINUTE), 0, 0, org.joda.time.DateTimeZone.forID(beansTimezone.getTimeZoneId()));

                DateTimeFormat.forPattern(Utilities.strJoda);
                // A trip is a duplicate if one already starts at the same UTC time in the same timezone
                boolean ISDuplicateData = false;
                if (tripsListData != null) {
                    for (int i = 0; i < tripsListData.size(); i++) {
                        // Joda prints UTC times in ISO form ending in Z, so the Z is removed
                        // before comparing with the stored start string.
                        if (tripsListData.get(i).getScheduledStartTime().equals(startTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString().replace("Z", ""))
                                && tripsListData.get(i).getTimezone().equals(beansTimezone.getTimeZoneId())) {
                            ISDuplicateData = true;
                            break;
                        }
                    }
                }
                // Minutes from now to the trip start, both in UTC; a start in the past gives a
                // negative value.
                Duration duration = new Duration(new DateTime(org.joda.time.DateTimeZone.UTC), startTimestamp.withZone(org.joda.time.DateTimeZone.UTC));

                // Checks run as duplicate, then lead time under 120 minutes, then zone mismatch,
                // and the first hit opens its dialog. For example, a start 90 minutes away with no
                // duplicate opens the two-hour alert.
                if (ISDuplicateData)
                    showDuplicateTripDialog(startTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString(),
                            endTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString(), duration.getStandardMinutes());
                else if (duration.getStandardMinutes() < 120)
                    showTwoHourAlert(startTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString(),
                            endTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString());
                else if (!selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()), TimeZone.SHORT).equals(TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT)))
                    showTimezoneDialog(startTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString(), endTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString());
                else {
                    // Times are sent as UTC ISO strings; the customer id comes from default shared
                    // preferences, with an empty string when none is stored.
                    NewTripModel model = new NewTripModel(
                            startTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString(),
                            endTimestamp.withZone(org.joda.time.DateTimeZone.UTC).toString(),
                            strTripDetails, beansTimezone.getTimeZoneId(), strTimeZone,
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("CUSTOMER_ID", ""),
                            objLocationData.getId(), objVehicleData.getId());
                    presenter.createNewTrip(model);
                }
            } else
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        }
    }

    private void setToolbar() {
        // The toolbar belongs to the activity, so it is set up again on each resume to show this
        // screen's back button and title image.
        toolbar = (Toolbar) this.getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.GONE);

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDashboard activity = (ActivityDashboard) getActivity();
                // getActivity() can return null once the fragment is detached, and the instanceof
                // test then skips the back call.
                if (activity instanceof ActivityDashboard) {
                    activity.customBackPressed();
                }
            }
        });
    }

    public void setDate(String strDateSelected) {
        // Accepts today or a later date; a changed date clears both time texts and the duration so
        // no times from the old date remain.
        if (compareDateNew(strDateSelected)) {
            strStartDate = strDateSelected;
            strTimeDiff = "";
            txtValueStartTime.setText("");
            txtValueEndTime.setText("");
        } else
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_select_valid_date));
    }

    @Override
    public void httpTaskCompleted(int statusCode) {
        // A 201 shows the same completion panel as onTripCreated.
        if (statusCode == service.SERVER_RESPONSE_CREATED) {
            toolbar_back.setVisibility(View.INVISIBLE);
            rlTrip.setVisibility(View.GONE);
            rlCompleteTrip.setVisibility(View.VISIBLE);
        } else if (statusCode == service.SERVER_RESPONSE_SERVICE_UNAVAILABLE || statusCode == service.SERVER_RESPONSE_BAD_REQUEST)
            ;
        else if (statusCode == 422)
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_past_time_check));
        else
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
    }

    private String getCurrentDateNew() {
        SimpleDateFormat defDateFormat = new SimpleDateFormat(Utilities.strCustomFrmt, Locale.getDefault());
        final Calendar defCal = Calendar.getInstance();
        final String strDate = defDateFormat.format(defCal.getTime());
        return strDate;
    }

    private boolean compareDateNew(String strDateSelected) {
        // Parses with Utilities.strUTCFormat; a parse failure is printed and the method returns
        // false, so setDate rejects the date.
        SimpleDateFormat sdf = new SimpleDateFormat(Utilities.strUTCFormat, Locale.getDefault());
        Calendar selectedDate = Calendar.getInstance();
        boolean isSelectedDateAfter = false;
        try {
            selectedDate.setTime(sdf.parse(strDateSelected));
            Calendar curDate = Calendar.getInstance();
            // Same day and year counts as valid even when that time of day has passed, so any time
            // today passes this check.
            if (selectedDate.after(curDate) ||
                    (selectedDate.get(Calendar.DAY_OF_YEAR) == curDate.get(Calendar.DAY_OF_YEAR) &&
                            selectedDate.get(Calendar.YEAR) == curDate.get(Calendar.YEAR)))
                isSelectedDateAfter = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isSelectedDateAfter;
    }

    private void showTripTimeDialog(final Date strEndTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle("Confirm Long Booking");
        builder.setMessage("You are booking a trip with duration of more than 12 hours. Would you like to proceed?");
        // No keeps the earlier end time and duration; only Yes stores the long end.
        builder.setNegativeButton(resources.getString(R.string.app_title_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(resources.getString(R.string.app_title_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                strEndDateTime = strEndTime;
                strTimeDiff = Utilities.getDateTimeDiffUI(strStartDateTime, strEndDateTime, false);
                setUIdata();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    private void showTimezoneDialog(final String strStartTime, final String strEndTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.trip_new_timezone_alert));
        builder.setMessage(resources.getString(R.string.trip_new_timezone_alert_desc));
        // The negative choice only closes the dialog, and the user can then pick again.
        builder.setNegativeButton(resources.getString(R.string.trip_new_timezone_change),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton(resources.getString(R.string.trip_new_timezone_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Booking after the zone warning uses the already converted UTC strings
                        // and repeats no other check.
                        NewTripModel model = new NewTripModel(strStartTime, strEndTime,
                                strTripDetails, beansTimezone.getTimeZoneId(), strTimeZone,
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("CUSTOMER_ID", ""),
                                objLocationData.getId(), objVehicleData.getId());
                        presenter.createNewTrip(model);
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    private void showDuplicateTripDialog(final String strStartTime, final String strEndTime, final long duration) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.trip_new_duplicate_trip));
        builder.setMessage(resources.getString(R.string.trip_new_duplicate_trip_desc));
        builder.setNegativeButton(resources.getString(R.string.app_title_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Yes continues with the checks that come after the duplicate check, in the same order as
        // rlBottom: lead time, then zone, then a network check before booking.
        builder.setPositiveButton(resources.getString(R.string.app_title_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // duration is the minutes-to-start value worked out in rlBottom when the
                        // dialog opened, not recalculated here.
                        if (duration < 120)
                            showTwoHourAlert(strStartTime, strEndTime);
                        else if (!selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()), TimeZone.SHORT).equals(TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT)))
                            showTimezoneDialog(strStartTime, strEndTime);
                        else if (Utilities.isNetworkConnected(getActivity())) {
                            NewTripModel model = new NewTripModel(strStartTime, strEndTime,
                                    strTripDetails, beansTimezone.getTimeZoneId(), strTimeZone,
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("CUSTOMER_ID", ""),
                                    objLocationData.getId(), objVehicleData.getId());
                            presenter.createNewTrip(model);
                        } else
                            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    private void showServiceUnavailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle("Service Not Available");
        // OK only closes the dialog; the form stays as it was.
        builder.setMessage("We\u2019re sorry! Roamly is currently not available in this location.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    private void showTwoHourAlert(final String strStartTime, final String strEndTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.trip_new_time_alert));
        builder.setMessage(resources.getString(R.string.trip_new_time_alert_desc));
        // Book later only closes the dialog and leaves the times as entered.
        builder.setNegativeButton(resources.getString(R.string.trip_new_time_book_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setPositiveButton(resources.getString(R.string.trip_new_timezone_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After accepting a short lead time, the zone check still runs before
                        // booking.
                        if (!selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()), TimeZone.SHORT)
                                .equals(TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT)))
                            showTimezoneDialog(strStartTime, strEndTime);
                        else {
                            NewTripModel model = new NewTripModel(strStartTime, strEndTime,
                                    strTripDetails, beansTimezone.getTimeZoneId(), strTimeZone,
                                    PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("CUSTOMER_ID", ""),
                                    objLocationData.getId(), objVehicleData.getId());
                            presenter.createNewTrip(model);
                        }
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    protected void onTimezoneResult(BeansTimezone beansTimezone) {
        if (beansTimezone != null) {
            // Keeps the timezone, its Java TimeZone and its current short name before the rate
            // request, so booking has all three.
            this.beansTimezone = beansTimezone;
            selectedTimezone = TimeZone.getTimeZone(beansTimezone.getTimeZoneId());
            strTimeZone = selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()), TimeZone.SHORT);
            // Next step of the chain; loading stays visible until onRateConfig.
            presenter.getRateConfig(objLocationData.getId());
        } else {
            // A failed lookup leaves beansTimezone null, which blocks the start picker until a
            // lookup succeeds.
            resetViews();
            ActivityDashboard.getInstance().showLoading(false);
        }
    }

    protected void onRateConfig(BeansRateConfig beansRateConfig) {
        if (beansRateConfig != null) {
            this.beansRateConfig = beansRateConfig;
            // Rates are stored before resetViews so the cost text there uses them; a null config
            // keeps earlier rates and shows no text change.
            resetViews();
        }
        // Runs for null and non-null configs alike, so the loading started in onResume always ends
        // here after a successful timezone lookup.
        ActivityDashboard.getInstance().showLoading(false);
    }

    private void resetViews() {
        // Clears the displayed times only; the Date fields stay, and onResume clears them itself
        // on an address change.
        if (IS_FRAGMENT_ACTIVE) {
            strTimeDiff = "";
            txtValueStartTime.setText("");
            if (beansRateConfig != null)
                txtCostWorkDetail.setText("The hourly rate ranges from approximately\n$" +
                        beansRateConfig.getMinimumHourlyRate() + " - $" + beansRateConfig.getMaximumHourlyRate() +
                        " per hour. You will not be charged until the\ntime of choosing a driver.");
            txtValueEndTime.setText("");
        }
    }
}
