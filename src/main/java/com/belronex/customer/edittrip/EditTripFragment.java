/*
 * Lets the customer edit an existing trip's start and end time, pickup address, vehicle and notes,
 * then submits only the changed fields as a change request through the presenter. onCreate reads
 * the trip from the arguments and builds the presenter, and init fills the views once from the
 * trip or its pending change set. Each onResume collects picks that other screens left on the
 * ActivityDashboard singleton, sets the five change flags and redraws. The presenter reports back
 * through the protected methods, such as onStartDateTimeSet, onTimezoneResult and
 * showTripConflictDialog. rlBottom validates the input, rebuilds the times in the trip's zone,
 * checks for duplicates, lead time and zone mismatch, and then either asks through a dialog or
 * sends the request.
 */
package com.belronex.customer.edittrip;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.interfaces.EditTripPresenterInteractor;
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

@EFragment(R.layout.fragment_edit_trip)
public class EditTripFragment extends Fragment implements IHttpStatusCode {

    /**
     * Zone compared with the device zone before submitting. It starts as the trip's zone and is
     * replaced in onTimezoneResult when a looked-up zone's name differs.
     */
    private TimeZone selectedTimezone;
    /**
     * Short display name of selectedTimezone, set in onTimezoneResult and sent as the timezone
     * code when the address changed.
     */
    private String strTimeZone;
    /**
     * Body built in rlBottom before any of its dialogs or requests. showTripConflictDialog reads
     * it to choose its message.
     */
    EditTripModel requestModel;
    private EditTripPresenterInteractor presenter;
    private NetworkService service;
    private Toolbar toolbar;
    private RelativeLayout toolbar_back;
    private Resources resources;
    /**
     * Addresses from the dashboard's saved address state, indexed by the dashboard's
     * addSelectedPos.
     */
    private ArrayList<BeansPickAddress> listAddress;
    /**
     * True only while the picked address id differs from the trip's pickup id. Together with the
     * other four change flags it drives changeEditState and the back-button confirmation.
     */
    private boolean isAddressChanged;
    /**
     * Address currently displayed: the change-set address, the original pickup or the latest pick.
     */
    private BeansPickAddress changedLocSet;
    private boolean isVehicleChanged;
    private BeansVehicleAggregate changedVehicleSet;
    private boolean isDetailsChanged;
    /**
     * Zone returned by the lookup for a newly picked address. It is set back to null on each new
     * pick, so rlBottom holds submission until the answer arrives.
     */
    private BeansTimezone beansTimezone;
    /**
     * Notes currently displayed, taken from the change set, the trip or the notes screen.
     */
    private String strTripDetails;
    /**
     * Holds only notes that came back from the notes screen. Empty means unchanged, and
     * prepareRequestBody then leaves the details out.
     */
    private String strEditedDetails = "";
    /**
     * Latest picks from the vehicle and address lists. They stay null until the user picks, and
     * they are compared with the trip by id.
     */
    private BeansVehicleAggregate objVehicleData;
    private BeansPickAddress objLocationData;
    private BeansRateConfig beansRateConfig;
    private BeansTripsAggregate beansTripData;
    /**
     * Duration label text. null clears the label in setUIdata, while an empty string shows the
     * prefix with nothing after it.
     */
    private String strTimeDiff;
    /**
     * Last dialog built by this fragment; each new dialog replaces it.
     */
    private AlertDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean isStartTimeChanged = false;
    private boolean isEndTimeChanged = false;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Trips read from the dashboard in rlBottom for the duplicate-start check.
     */
    private ArrayList<BeansTripsAggregate> tripsListData;
    private boolean isTimezoneChanged = false;

    /**
     * Once set, setInitialView does not run again for this instance, so later view bindings keep
     * the edits made on this screen.
     */
    private boolean isViewsInit = false;
    private int editState = 0;

    @AfterViews
    void init() {
        if (!isViewsInit) {
            isViewsInit = true;
            setInitialView();
        }
    }

    /**
     * The toolbar belongs to the activity, so onResume re-applies this fragment's visibility
     * settings and back handler each time.
     */
    private void setToolbar() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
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
                // With any unsaved change the back button shows a leave-or-stay confirmation
                // instead of leaving; with no changes it pops straight back.
                if (isStartTimeChanged || isEndTimeChanged || isAddressChanged || isVehicleChanged || isDetailsChanged) {
                    presenter.showDialog(getActivity(), resources.getString(R.string.edit_cancel_edit_alert),
                            resources.getString(R.string.edit_cancel_edit_alert_title), true, resources.getString(R.string.app_title_continue),
                            resources.getString(R.string.app_title_stay_on_page));
                } else {
                    ActivityDashboard activity = (ActivityDashboard) getActivity();
                    if (activity instanceof ActivityDashboard) {
                        activity.customBackPressed();
                    }
                }
            }
        });
    }

    /**
     * These views are bound by AndroidAnnotations by matching each field name to a view id in
     * fragment_edit_trip.
     */
    @ViewById
    RelativeLayout rlNextDate, rlPrevDate, rlDateInner;

    @ViewById
    TextView txtBookTrip, txtTripNotesHint, txtValueStartTime, txtValueEndTime, txtDuration, txtValueCar, txtValueAddress;

    @ViewById
    RelativeLayout rlTrip, rlCompleteTrip, rlBottom;

    @ViewById
    RelativeLayout rlTransBack, bottom_sheet_help;

    @ViewById
    RelativeLayout rlViewDiscounted;

    /**
     * Picked start and end as Date values, despite the str prefix. The end is cleared whenever a
     * new start is picked.
     */
    Date strStartDateTime, strEndDateTime;
    /**
     * Trip-zone DateTimes built in rlBottom. makeChangeRequest reads them, so rlBottom must have
     * built them first.
     */
    DateTime startTimestamp, endTimestamp;
    private String strStartDate;

    /**
     * Accepts a date that is today or later, stores it and blanks both time labels and the
     * duration, so the times must be picked again. Earlier dates only produce a message.
     */
    public void setDate(String strDateSelected) {
        if (compareDateNew(strDateSelected)) {
            strStartDate = strDateSelected;
            strTimeDiff = "";
            txtValueStartTime.setText("");
            txtValueEndTime.setText("");
        } else {
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_select_valid_date));
        }
    }

    @SuppressWarnings("SimpleDateFormatConstant")
    private String getCurrentDateNew() {
        // The format runs in the default locale and device zone, so the string is the device's
        // local date and time for now.
        SimpleDateFormat defDateFormat = new SimpleDateFormat(Utilities.strCustomFrmt, Locale.getDefault());
        Calendar defCal = Calendar.getInstance();
        String strDate = defDateFormat.format(defCal.getTime());
        return strDate;
    }

    @SuppressWarnings("SimpleDateFormatConstant")
    private boolean compareDateNew(String strDateSelected) {
        boolean retValue = false;
        SimpleDateFormat sdf = new SimpleDateFormat(Utilities.strUTCFormat, Locale.getDefault());
        Calendar selectedDate = Calendar.getInstance();
        Calendar curDate;
        try {
            selectedDate.setTime(sdf.parse(strDateSelected));
            curDate = Calendar.getInstance();
            if (selectedDate.after(curDate))
                retValue = true;
                //Date is within the same day
            else if (selectedDate.get(Calendar.DAY_OF_YEAR) == curDate.get(Calendar.DAY_OF_YEAR) && selectedDate.get(Calendar.YEAR) == curDate.get(Calendar.YEAR)) {
                retValue = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            retValue = false;
        }
        return retValue;
    }

    /**
     * Merges results from the notes, address and vehicle screens, which come back through fields
     * on the dashboard singleton, and then redraws through setUIdata.
     */
    @Override
    public void onResume() {
        setToolbar();
        // onCreate empties this field, so only notes set after this fragment was created count as
        // an edit.
        if (ActivityDashboard.getInstance().strNewTripDetails != null && !ActivityDashboard.getInstance().strNewTripDetails.equals("")) {
            strTripDetails = ActivityDashboard.getInstance().strNewTripDetails;
            strEditedDetails = strTripDetails;
            txtTripNotesHint.setText(strTripDetails);
            isDetailsChanged = true;
        }
        Bundle bundleLocation = ((ActivityDashboard) getActivity()).getSavedAddressesState();
        if (bundleLocation != null) {
            listAddress = bundleLocation.getParcelableArrayList(resources.getString(R.string.info_bundle_address_data));
            if (listAddress != null && listAddress.size() > 0) {

                // onCreate sets the position to -1, which means no address has been picked on this
                // visit.
                if (ActivityDashboard.getInstance().addSelectedPos >= 0) {
                    // Acts only when the pick differs by id from the previous pick, so resuming
                    // again does not repeat the timezone lookup.
                    if (objLocationData == null || !objLocationData.getId().equals(listAddress.get(ActivityDashboard.getInstance().addSelectedPos).getId())) {
                        objLocationData = listAddress.get(ActivityDashboard.getInstance().addSelectedPos);
                        // Clearing the zone makes rlBottom wait for the lookup of the new address
                        // before submitting.
                        beansTimezone = null;
                        // Picking the trip's own pickup again clears the flag and needs no lookup.
                        if (!objLocationData.getId().equals(beansTripData.getPickupAddress().getId())) {
                            isAddressChanged = true;
                            changedLocSet = objLocationData;
                            // Without a network the zone stays null, and rlBottom later shows a
                            // retry message and looks the zone up again.
                            if (Utilities.isNetworkConnected(getActivity())) {
                                lookUpTimezone();
                            } else {
                                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                            }
                        } else {
                            changedLocSet = objLocationData;
                            isAddressChanged = false;
                        }
                    }
                    // setUIdata, called at the end of this method, replaces this name with the
                    // street and city of changedLocSet.
                    txtValueAddress.setText(objLocationData.getName());
                }
            }
        }
        Bundle bundleVehicle = ((ActivityDashboard) getActivity()).getSavedVehicleFragmentState();
        if (bundleVehicle != null) {
            ArrayList<BeansVehicleAggregate> vehicleList = bundleVehicle.getParcelableArrayList(resources.getString(R.string.info_bundle_vehicle_data));
            if (vehicleList != null && vehicleList.size() > 0) {
                if (ActivityDashboard.getInstance().vehicleSelectedPos >= 0) {
                    // Same id-based handling as the address, but a vehicle change needs no zone
                    // lookup.
                    if (objVehicleData == null || !objVehicleData.getId().equals(vehicleList.get(ActivityDashboard.getInstance().vehicleSelectedPos).getId())) {
                        objVehicleData = vehicleList.get(ActivityDashboard.getInstance().vehicleSelectedPos);
                        if (!objVehicleData.getId().equals(beansTripData.getVehicle().getId())) {
                            isVehicleChanged = true;
                            changedVehicleSet = objVehicleData;
                            txtValueCar.setText(objVehicleData.getName());
                        } else {
                            changedVehicleSet = objVehicleData;
                            isVehicleChanged = false;
                        }
                    }
                }
            }
        }
        // Redraws every label from the fields and recomputes the bottom button state.
        setUIdata();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Closes the presenter's time picker dialog so it does not outlive the visible screen.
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
        // Resets the dashboard's hand-off fields, so notes or list picks left by another screen
        // are not applied to this trip.
        if (ActivityDashboard.getInstance() != null) {
            ActivityDashboard.getInstance().strNewTripDetails = "";
            ActivityDashboard.getInstance().vehicleSelectedPos = -1;
            ActivityDashboard.getInstance().addSelectedPos = -1;
        }
        ActivityDashboard.getInstance().strNewTripDetails = "";
        isTimezoneChanged = false;
        service = ApplicationData.getInstance().getNetworkService();
        // The presenter receives this fragment and calls back into its protected methods.
        presenter = new EditTripPresenter(this, service);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        resources = getActivity().getResources();
        isBottomActivated = false;
        // Requires arguments carrying the trip parcel. setInitialView and the click handlers
        // dereference beansTripData without a null check.
        if (getArguments().getParcelable(resources.getString(R.string.info_bundle_trip)) != null) {
            beansTripData = getArguments().getParcelable(resources.getString(R.string.info_bundle_trip));
        }
    }

    /**
     * Shows the dashboard's loading indicator while the presenter works.
     */
    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * On a failed call it only hides the loading indicator; no message is shown here.
     */
    protected void showRetroFailure(Throwable throwable) {
        ActivityDashboard.getInstance().showLoading(false);
    }

    protected void showInvalidEndTime() {
        Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_select_valid_time));
    }

    protected void showInvalidTripDuration() {
        Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_min_time_must));
    }

    /**
     * Hides the loading indicator, then explains that the service is not offered at this location.
     */
    protected void onServiceUnavailable() {
        ActivityDashboard.getInstance().showLoading(false);
        showServiceUnavailDialog();
    }

    /**
     * After a successful edit it hides the loading indicator and returns to the previous screen.
     */
    protected void onTripEdited() {
        ActivityDashboard.getInstance().showLoading(false);
        ActivityDashboard.getInstance().customBackPressed();
    }

    /**
     * If the request changed either time and the trip is still pending, a date-changed warning is
     * shown. Otherwise a generic conflict dialog is shown, with a cancel-request option.
     */
    protected void showTripConflictDialog() {
        ActivityDashboard.getInstance().showLoading(false);

        if ((requestModel.getScheduledStartTime() != null || requestModel.getScheduledEndTime() != null) && beansTripData.getState().equals(resources.getString(R.string.trip_state_pending))) {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_date_changed_alert),
                    resources.getString(R.string.edit_date_changed_title), true, resources.getString(R.string.app_title_continue),
                    resources.getString(R.string.app_title_cancel));
        } else {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_conflict_alert),
                    resources.getString(R.string.edit_conflict_alert_title), true, resources.getString(R.string.app_title_continue),
                    resources.getString(R.string.app_title_cancel_request));
        }
    }

    /**
     * Compares the picked start with the trip's original start, parsed through editDateFormat. It
     * then clears the end and the duration, so setUIdata blanks the end label and the end must be
     * picked again.
     */
    protected void onStartDateTimeSet(Date strStartDateTime) {
        if (!strStartDateTime.equals(Utilities.editDateFormat(beansTripData.getScheduledStartTime())))
            isStartTimeChanged = true;
        else
            isStartTimeChanged = false;
        this.strStartDateTime = strStartDateTime;
        strEndDateTime = null;
        strTimeDiff = null;
        setUIdata();
    }

    protected void onEndDateTimeSet(Date strEndDateTime) {
        // The difference is in minutes, and 720 is twelve hours. For example, 09:00 to 21:30 is
        // 750 minutes and asks for confirmation first, while 09:00 to 20:00 is 660 minutes and is
        // applied at once.
        if (Utilities.calculateDateTimeDiff(strStartDateTime, strEndDateTime, false) >= 720) {//12 * 60
            showTripTimeDialog(strEndDateTime);
        } else {
            if (!strEndDateTime.equals(Utilities.editDateFormat(beansTripData.getScheduledEndTime())))
                isEndTimeChanged = true;
            else
                isEndTimeChanged = false;

            this.strEndDateTime = strEndDateTime;
            // Duration label text for the new start and end, formatted by Utilities.
            strTimeDiff = Utilities.getDateTimeDiffUI(strStartDateTime, strEndDateTime, false);
            setUIdata();
        }
    }

    boolean isBottomActivated = false;

    /** Looks up the zone of objLocationData; the answer reaches onTimezoneResult. */
    private void lookUpTimezone() {
        // The spinner stays up until onTimezoneResult hides it. The request is built from the
        // picked address's latitude and longitude plus the key constant.
        ActivityDashboard.getInstance().showLoading(true);
        String URL = "https://maps.googleapis.com/maps/api/timezone/json?location=" + objLocationData.getLatitude() + "," + objLocationData.getLongitude() + "&timestamp=0&key=" + Constants.GOOGLE_TIMEZONE_API_KEY;
        presenter.getTimezoneInfo(URL);
    }

    /**
     * Fills the screen once. A trip without a pending change set shows its own values. A trip with
     * one shows, field by field, the change-set value where present and the trip's value
     * otherwise. Times arrive as UTC strings: they are converted into the device zone for the
     * labels and also kept as Date values for later edits.
     */
    private void setInitialView() {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        selectedTimezone = TimeZone.getTimeZone(beansTripData.getTimezone());
        if (beansTripData.getChangeSet() == null) {
            // No change flag is set yet, so without a change set the button turns grey and stops
            // responding.
            changeEditState();
            changedLocSet = beansTripData.getPickupAddress();
            changedVehicleSet = beansTripData.getVehicle();
            txtValueStartTime.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
            txtValueEndTime.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
            strTimeDiff = Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), Utilities.strUTCFormat, true);
            txtDuration.setText("Duration(min. 2hr): " + strTimeDiff);
            txtValueCar.setText(beansTripData.getVehicle().getName());
            txtValueAddress.setText(beansTripData.getPickupAddress().getStreet1() + " " + beansTripData.getPickupAddress().getStreet2() + " " + beansTripData.getPickupAddress().getCity());
            strTripDetails = beansTripData.getDetails();
            txtTripNotesHint.setText(beansTripData.getDetails());
            strStartDateTime = Utilities.editDateFormat(beansTripData.getScheduledStartTime());
            strEndDateTime = Utilities.editDateFormat(beansTripData.getScheduledEndTime());
        } else {

            // A booked trip with pending edits turns the button into a cancel-pending-edits
            // action. rlBottom then routes the tap to the cancel dialog.
            if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked))) {
                rlBottom.setBackgroundColor(resources.getColor(R.color.color_rose));
                txtBookTrip.setText("Cancel Pending Edits");
                rlBottom.setBackgroundColor(resources.getColor(R.color.color_rose));
                txtBookTrip.setTextColor(resources.getColor(R.color.color_white));
                rlBottom.setClickable(true);
            }

            if (beansTripData.getChangeSet().getAddress() != null) {
                changedLocSet = beansTripData.getChangeSet().getAddress();
                txtValueAddress.setText(beansTripData.getChangeSet().getAddress().getStreet1() + " " + beansTripData.getChangeSet().getAddress().getStreet2() + " " + beansTripData.getChangeSet().getAddress().getCity());
            } else {
                changedLocSet = beansTripData.getPickupAddress();
                txtValueAddress.setText(beansTripData.getPickupAddress().getStreet1() + " " + beansTripData.getPickupAddress().getStreet2() + " " + beansTripData.getPickupAddress().getCity());
            }

            // A change set may carry a new start, a new end, both or neither, and any side it
            // lacks falls back to the trip's original time. For example, a change set with only a
            // new start pairs it with the trip's original end, and the duration covers that span.
            if (beansTripData.getChangeSet().getScheduledStartTime() != null && beansTripData.getChangeSet().getScheduledEndTime() != null) {
                strStartDateTime = Utilities.editDateFormat(beansTripData.getChangeSet().getScheduledStartTime());
                strEndDateTime = Utilities.editDateFormat(beansTripData.getChangeSet().getScheduledEndTime());
                txtValueStartTime.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledStartTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                txtValueEndTime.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledEndTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                strTimeDiff = Utilities.getTimeDiffUI(beansTripData.getChangeSet().getScheduledStartTime(), beansTripData.getChangeSet().getScheduledEndTime(), Utilities.strUTCFormat, true);
                txtDuration.setText("Duration(min. 2hr): " + strTimeDiff);
            } else if (beansTripData.getChangeSet().getScheduledStartTime() != null && beansTripData.getChangeSet().getScheduledEndTime() == null) {
                strStartDateTime = Utilities.editDateFormat(beansTripData.getChangeSet().getScheduledStartTime());
                strEndDateTime = Utilities.editDateFormat(beansTripData.getScheduledEndTime());
                txtValueStartTime.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledStartTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                txtValueEndTime.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                strTimeDiff = Utilities.getTimeDiffUI(beansTripData.getChangeSet().getScheduledStartTime(), beansTripData.getScheduledEndTime(), Utilities.strUTCFormat, true);
                txtDuration.setText("Duration(min. 2hr): " + strTimeDiff);
            } else if (beansTripData.getChangeSet().getScheduledStartTime() == null && beansTripData.getChangeSet().getScheduledEndTime() != null) {
                strStartDateTime = Utilities.editDateFormat(beansTripData.getScheduledStartTime());
                strEndDateTime = Utilities.editDateFormat(beansTripData.getChangeSet().getScheduledEndTime());
                txtValueStartTime.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                txtValueEndTime.setText(Utilities.timezoneConversion(beansTripData.getChangeSet().getScheduledEndTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                strTimeDiff = Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getChangeSet().getScheduledEndTime(), Utilities.strUTCFormat, true);
                txtDuration.setText("Duration(min. 2hr): " + strTimeDiff);
            } else {
                strStartDateTime = Utilities.editDateFormat(beansTripData.getScheduledStartTime());
                strEndDateTime = Utilities.editDateFormat(beansTripData.getScheduledEndTime());
                txtValueStartTime.setText(Utilities.timezoneConversion(beansTripData.getScheduledStartTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                txtValueEndTime.setText(Utilities.timezoneConversion(beansTripData.getScheduledEndTime(), Utilities.strUTCFormat, TimeZone.getDefault().getID(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt));
                strTimeDiff = Utilities.getTimeDiffUI(beansTripData.getScheduledStartTime(), beansTripData.getScheduledEndTime(), Utilities.strUTCFormat, true);
                txtDuration.setText("Duration(min. 2hr): " + strTimeDiff);
            }


            // Vehicle and notes follow the same rule: the change-set value when present, otherwise
            // the trip's own.
            if (beansTripData.getChangeSet().getVehicle() != null) {
                changedVehicleSet = beansTripData.getChangeSet().getVehicle();
                txtValueCar.setText(beansTripData.getChangeSet().getVehicle().getName());
            } else {
                changedVehicleSet = beansTripData.getVehicle();
                txtValueCar.setText(beansTripData.getVehicle().getName());
            }

            if (beansTripData.getChangeSet().getDetails() != null) {
                strTripDetails = beansTripData.getChangeSet().getDetails();
                txtTripNotesHint.setText(beansTripData.getChangeSet().getDetails());
            } else {
                strTripDetails = beansTripData.getDetails();
                txtTripNotesHint.setText(beansTripData.getDetails());
            }
        }
    }


    /**
     * Redraws every label from the current fields. A null start leaves its label as it is, while a
     * null end or duration clears its label. It finishes by recomputing the button state.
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

        // The address is always shown as street1, street2 and city, even when onResume first set a
        // name.
        if (changedLocSet != null) {
            txtValueAddress.setText(changedLocSet.getStreet1() + " " + changedLocSet.getStreet2() + " " + changedLocSet.getCity());
        }
        if (changedVehicleSet != null)
            txtValueCar.setText(changedVehicleSet.getName());
        if (strTripDetails != null)
            txtTripNotesHint.setText(strTripDetails);
        changeEditState();
    }

    @Click
    void llStartTime() {
        // A booked trip that already has pending edits cannot be edited again; the user only gets
        // the pending-review notice. The other click handlers below apply the same rule.
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) && beansTripData.getChangeSet() != null) {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_pending_review_alert), resources.getString(R.string.edit_pending_review_title),
                    true, null, resources.getString(R.string.app_title_back));
        } else {

            // Uses the looked-up zone of a newly picked address when there is one, otherwise a
            // zone built from the trip's own zone ID. The presenter gets the zone and the current
            // start.
            if (objLocationData != null && beansTimezone != null)
                presenter.getStartTime(beansTimezone, strStartDateTime);
            else if (beansTripData.getTimezone() != null) {
                BeansTimezone beansTimezone = new BeansTimezone();
                beansTimezone.setTimeZoneId(beansTripData.getTimezone());
                presenter.getStartTime(beansTimezone, strStartDateTime);
            } else {
                // Reached only when there is no looked-up zone and the trip itself has no zone.
                Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_address));
            }
        }
    }

    @Click
    void llEndTime() {
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) && beansTripData.getChangeSet() != null) {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_pending_review_alert), resources.getString(R.string.edit_pending_review_title),
                    true, null, resources.getString(R.string.app_title_back));
        } else {
            // The looked-up zone is used only once a start label is showing. The presenter
            // receives the current start, not the current end.
            if (!txtValueStartTime.getText().toString().equals("") && beansTimezone != null) {
                presenter.getEndTime(beansTimezone, strStartDateTime);
            } else if (beansTripData.getTimezone() != null) {
                BeansTimezone beansTimezone = new BeansTimezone();
                beansTimezone.setTimeZoneId(beansTripData.getTimezone());
                presenter.getEndTime(beansTimezone, strStartDateTime);
            } else {
                Toast.makeText(getActivity(), resources.getString(R.string.trip_new_select_start_time), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click
    void rlTripNotes() {
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) && beansTripData.getChangeSet() != null) {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_pending_review_alert), resources.getString(R.string.edit_pending_review_title),
                    true, null, resources.getString(R.string.app_title_back));
        } else {
            // Passes the current notes to the notes screen. onResume later reads any returned text
            // from the dashboard's strNewTripDetails.
            Bundle bundle = new Bundle();
            bundle.putString(getActivity().getResources().getString(R.string.info_bundle_tripdetails), strTripDetails);
            ((ActivityDashboard) getActivity()).injectNewFragment(new TripDetailsNewTripFragment_(), getActivity().getResources().getString(R.string.fragment_tag_notes_new_trip), true, false, bundle);
        }
    }

    @Click
    void rlAddress() {
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) && beansTripData.getChangeSet() != null) {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_pending_review_alert), resources.getString(R.string.edit_pending_review_title),
                    true, null, resources.getString(R.string.app_title_back));
        } else {
            ((ActivityDashboard_) getActivity()).injectNewFragment(new AddressListFragment_(), resources.getString(R.string.fragment_tag_addresslist), true, false, null);
        }
    }

    @Click
    void rlCar() {
        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) && beansTripData.getChangeSet() != null) {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_pending_review_alert), resources.getString(R.string.edit_pending_review_title),
                    true, null, resources.getString(R.string.app_title_back));
        } else {
            ((ActivityDashboard_) getActivity()).injectNewFragment(new VehicleListFragment_(), resources.getString(R.string.fragment_tag_vehiclelist), true, false, null);
        }
    }

    protected void makeChangeRequest() {
        // Sends both times as UTC ISO strings. It depends on startTimestamp and endTimestamp,
        // which only rlBottom assigns.
        presenter.getChangeSet(beansTripData.getTripId(), prepareRequestBody(startTimestamp.withZone(DateTimeZone.UTC).toString(), endTimestamp.withZone(DateTimeZone.UTC).toString()));
    }

    protected void makeEditDeleteRequest() {
        // Asks the presenter to drop the trip's pending edits, by trip id.
        presenter.deleteEdit(beansTripData.getTripId());
    }

    protected void navigateBack() {
        ActivityDashboard activity = (ActivityDashboard) getActivity();
        if (activity instanceof ActivityDashboard) {
            activity.customBackPressed();
        }
    }

    @Click
    void rlBottom() {

        // Both analytics events are logged on every tap, before any validation.
        FlurryAgent.logEvent(resources.getString(R.string.flurry_event_tripbooked));
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_trip_booked_desc));
        mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_trip_booked), bundle);

        // Checks run in order: four empty labels, then the cancel-pending-edits case, then a
        // missing zone for a new address. Only then is a request considered.
        if (txtValueStartTime.getText().toString().equals("")) {
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_start_time));
        } else if (txtValueEndTime.getText().toString().equals("")) {
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_end_time));
        } else if (txtValueCar.getText().toString().equals("")) {
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_vehicle));
        } else if (txtValueAddress.getText().toString().equals("")) {
            Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_enter_address));
        } else if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked)) && beansTripData.getChangeSet() != null) {
            presenter.showDialog(getActivity(), resources.getString(R.string.edit_cancel_alert), resources.getString(R.string.edit_cancel_alert_title),
                    true, resources.getString(R.string.app_title_cancel_request), resources.getString(R.string.app_title_back));
        } else if (isAddressChanged && beansTimezone == null) {
            // The new address's zone is still unknown, so it is looked up again.
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
            if (Utilities.isNetworkConnected(getActivity())) {
                lookUpTimezone();
            }
        } else {
            // The dashboard's trip list may be absent; in that case the duplicate check below is
            // skipped.
            Bundle bundleTrips = ((ActivityDashboard) getActivity()).getmTripsArgs();
            if (bundleTrips != null) {
                tripsListData = bundleTrips.getParcelableArrayList(resources.getString(R.string.info_bundle_trips_data));
            }
            if (Utilities.isNetworkConnected(getActivity())) {
                String timezoneID;
                // Prefers the zone looked up for a newly picked address, otherwise the trip's
                // stored zone.
                if (beansTimezone == null) {
                    timezoneID = beansTripData.getTimezone();
                } else {
                    timezoneID = beansTimezone.getTimeZoneId();
                }

                // The Date fields are read in the device zone and rebuilt as the same wall-clock
                // time in the trip's zone. Calendar months start at 0 and Joda months at 1, hence
                // the +1, and seconds and millis are zeroed. For example, 14:30 on the device
                // becomes 14:30 in America/New_York, which is 18:30 UTC during daylight time.
                Calendar cStart = Calendar.getInstance();
                cStart.setTime(strStartDateTime);
                Calendar cEnd = Calendar.getInstance();
                cEnd.setTime(strEndDateTime);

                startTimestamp = new DateTime(cStart.get(Calendar.YEAR),
                        cStart.get(Calendar.MONTH) + 1,
                        cStart.get(Calendar.DAY_OF_MONTH),
                        cStart.get(Calendar.HOUR_OF_DAY),
                        cStart.get(Calendar.MINUTE),
                        0, 0, DateTimeZone.forID(timezoneID));
                endTimestamp = new DateTime(cEnd.get(Calendar.YEAR),
                        cEnd.get(Calendar.MONTH) + 1,
                        cEnd.get(Calendar.DAY_OF_MONTH),
                        cEnd.get(Calendar.HOUR_OF_DAY),
                        cEnd.get(Calendar.MINUTE),
                        0, 0, DateTimeZone.forID(timezoneID));

                DateTimeFormat.forPattern(Utilities.strJoda);
                // A duplicate is another trip, with a different id, in the same zone whose stored
                // start equals this start in UTC. Joda's UTC string ends in Z, such as
                // T18:30:00.000Z, and the Z is removed before comparing.
                boolean ISDuplicateData = false;
                if (tripsListData != null) {
                    for (int i = 0; i < tripsListData.size(); i++) {
                        if (tripsListData.get(i).getScheduledStartTime().equals(startTimestamp.withZone(DateTimeZone.UTC).toString().replace("Z", ""))
                                && tripsListData.get(i).getTimezone().equals(timezoneID)
                                && !tripsListData.get(i).getTripId().equals(beansTripData.getTripId())) {
                            ISDuplicateData = true;
                            break;
                        }
                    }
                }
                // Minutes from now until the start. A start 90 minutes away gives 90, which is
                // below the 120-minute limit checked below.
                Duration duration = new Duration(new DateTime(DateTimeZone.UTC), startTimestamp.withZone(DateTimeZone.UTC));
                // this is UTC time zone
                requestModel = prepareRequestBody(startTimestamp.withZone(DateTimeZone.UTC).toString(), endTimestamp.withZone(DateTimeZone.UTC).toString());
                // Order of outcomes: a duplicate asks first, and its Yes button repeats the
                // lead-time and zone checks. Next, under two hours of lead time blocks the edit.
                // Next, a zone whose name differs from the device zone's asks for confirmation.
                // Otherwise the request goes ahead.
                if (ISDuplicateData) {
                    showDuplicateTripDialog(startTimestamp.withZone(DateTimeZone.UTC).toString(), endTimestamp.withZone(DateTimeZone.UTC).toString(), duration.getStandardMinutes());
                } else if (duration.getStandardMinutes() < 120) {
                    presenter.showDialog(getActivity(), resources.getString(R.string.edit_unable_alert), resources.getString(R.string.edit_unable_alert_title),
                            true, resources.getString(R.string.app_title_dismiss), null);
                } else if (!selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()),
                        TimeZone.SHORT).equals(TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT))) {
                    showTimezoneDialog(startTimestamp.withZone(DateTimeZone.UTC).toString(), endTimestamp.withZone(DateTimeZone.UTC).toString());
                } else {
                    if (beansTripData.getState().equals(resources.getString(R.string.trip_state_booked))) {
                        // Approval deadline: the current time in the trip's zone, formatted with
                        // strTmFrmtAM and pushed ten minutes later. For example, 3:55 PM becomes
                        // 4:05 PM.
                        String strApproval = Utilities.timezoneConversion(new DateTime(DateTimeZone.UTC).toString(),
                                Utilities.strTzUTC, beansTripData.getTimezone(), Utilities.strUTCFormat, Utilities.strTmFrmtAM);

                        strApproval = incrementHourCompleted(strApproval);

                        String alertMsg = "Your driver has until " + strApproval + " to approve the edits. If no response or rejected, the trip " +
                                "will be relisted. Continue?";
                        Log.e("Approval", strApproval);
                        presenter.showDialog(getActivity(), alertMsg, resources.getString(R.string.edit_approval_alert_title),
                                true, resources.getString(R.string.app_title_continue), resources.getString(R.string.app_title_cancel));
                    } else {
                        // Trips that are not booked need no driver approval and are sent straight
                        // away.
                        makeChangeRequest();
                    }

                }
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
        }
    }

    @Override
    public void httpTaskCompleted(int statusCode) {
        // A created response hides the back button and swaps the trip form for the completion
        // panel.
        if (statusCode == service.SERVER_RESPONSE_CREATED) {
            toolbar_back.setVisibility(View.INVISIBLE);
            rlTrip.setVisibility(View.GONE);
            rlCompleteTrip.setVisibility(View.VISIBLE);
        } else if (statusCode != 406 && statusCode != 400) {
            if (statusCode == 422) {
                Utilities.showMessage(getActivity(), resources.getString(R.string.trip_new_past_time_check));
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
            }
        }
    }

    /**
     * No leaves the end time as it was. Yes applies the long end exactly as onEndDateTimeSet does
     * for shorter trips.
     */
    private void showTripTimeDialog(final Date strEndTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle("Confirm Long Booking");
        builder.setMessage("You are booking a trip with duration of more than 12 hours. Would you like to proceed?");

        builder.setNegativeButton(resources.getString(R.string.app_title_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(resources.getString(R.string.app_title_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!strEndTime.equals(Utilities.editDateFormat(beansTripData.getScheduledEndTime())))
                    isEndTimeChanged = true;
                else
                    isEndTimeChanged = false;

                strEndDateTime = strEndTime;
                strTimeDiff = Utilities.getDateTimeDiffUI(strStartDateTime, strEndDateTime, false);
                setUIdata();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The change button only closes the dialog. Continue sends the request with the UTC strings
     * that were passed in.
     */
    private void showTimezoneDialog(final String strStartTime, final String strEndTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.trip_new_timezone_alert));
        builder.setMessage(resources.getString(R.string.trip_new_timezone_alert_desc));

        builder.setNegativeButton(resources.getString(R.string.trip_new_timezone_change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(resources.getString(R.string.trip_new_timezone_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.getChangeSet(beansTripData.getTripId(), prepareRequestBody(strStartTime, strEndTime));
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Yes repeats the checks that the duplicate branch in rlBottom skipped. Under two hours of
     * lead time leads to the two-hour alert, whose continue button still allows sending. A zone
     * mismatch leads to the zone dialog. Otherwise the request is sent if a network is available.
     */
    private void showDuplicateTripDialog(final String strStartTime, final String strEndTime, final long duration) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.trip_new_duplicate_trip));
        builder.setMessage(resources.getString(R.string.trip_new_duplicate_trip_desc));

        builder.setNegativeButton(resources.getString(R.string.app_title_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(resources.getString(R.string.app_title_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (duration < 120) {
                    showTwoHourAlert(strStartTime, strEndTime);
                } else if (!selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()),
                        TimeZone.SHORT).equals(TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT))) {
                    showTimezoneDialog(strStartTime, strEndTime);
                } else if (Utilities.isNetworkConnected(getActivity())) {
                    presenter.getChangeSet(beansTripData.getTripId(), prepareRequestBody(strStartTime, strEndTime));
                } else {
                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Information only; OK just closes the dialog.
     */
    private void showServiceUnavailDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle("Service Not Available");
        builder.setMessage("We\u2019re sorry! Belronex is currently not available in this location.");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Book later just closes the dialog. Continue still checks the zone before sending.
     */
    private void showTwoHourAlert(final String strStartTime, final String strEndTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(resources.getString(R.string.trip_new_time_alert));
        builder.setMessage(resources.getString(R.string.trip_new_time_alert_desc));

        builder.setNegativeButton(resources.getString(R.string.trip_new_time_book_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(resources.getString(R.string.trip_new_timezone_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()),
                        TimeZone.SHORT).equals(TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new Date()), TimeZone.SHORT))) {
                    showTimezoneDialog(strStartTime, strEndTime);
                } else {
                    presenter.getChangeSet(beansTripData.getTripId(), prepareRequestBody(strStartTime, strEndTime));
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Puts only changed fields into the body, plus the customer id. For example, changing only the
     * vehicle yields a body with the vehicle id and customer id alone.
     */
    private EditTripModel prepareRequestBody(String strStartTime, String strEndTime) {
        EditTripModel model = new EditTripModel();
        // An address change also carries the looked-up zone ID and its short code. This relies on
        // rlBottom holding submission until beansTimezone is set for a changed address.
        if (objLocationData != null && !objLocationData.getId().equals(beansTripData.getPickupAddress().getId())) {
            model.setAddressId(objLocationData.getId());
            model.setTimezone(beansTimezone.getTimeZoneId());
            model.setTimezoneCode(strTimeZone);
        }
        if (objVehicleData != null && !objVehicleData.getId().equals(beansTripData.getVehicle().getId()))
            model.setVehicleId(objVehicleData.getId());
        // Notes are included only when the notes screen returned non-empty text.
        if (strEditedDetails != null && !strEditedDetails.equals(""))
            model.setDetails(strEditedDetails);
        // Times are included only when their flags say they differ from the trip's originals.
        if (isStartTimeChanged) {
            model.setScheduledStartTime(strStartTime);
        }
        if (isEndTimeChanged) {
            model.setScheduledEndTime(strEndTime);
        }
        // The customer id comes from the default shared preferences under CUSTOMER_ID, and is
        // empty if nothing is stored.
        model.setCustomerId(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("CUSTOMER_ID", ""));
        return model;
    }

    /**
     * Without edits, a non-pending trip with a change set keeps a clickable rose button for
     * cancelling edits, and any other trip gets a grey button that does not respond. With edits
     * the button responds, rose for a non-pending trip with a change set and turquoise otherwise.
     */
    private void changeEditState() {

        if (!isStartTimeChanged && !isEndTimeChanged && !isAddressChanged && !isVehicleChanged && !isDetailsChanged) {
            if (beansTripData != null && beansTripData.getChangeSet() != null && !beansTripData.getState().equals("PENDING")) {
                rlBottom.setBackgroundColor(resources.getColor(R.color.color_rose));
                txtBookTrip.setTextColor(resources.getColor(R.color.color_white));
                rlBottom.setClickable(true);
            } else {
                rlBottom.setBackgroundColor(resources.getColor(R.color.buton_back_grey));
                txtBookTrip.setTextColor(resources.getColor(R.color.color_white));
                rlBottom.setClickable(false);
            }
        } else {

            if (beansTripData != null && beansTripData.getChangeSet() != null && !beansTripData.getState().equals("PENDING")) {
                rlBottom.setBackgroundColor(resources.getColor(R.color.color_rose));
            } else {
                rlBottom.setBackgroundColor(resources.getColor(R.color.color_tripdetails_torquise));
            }
            txtBookTrip.setTextColor(resources.getColor(R.color.color_white));
            rlBottom.setClickable(true);
        }
    }

    /**
     * Stores the result even when it is null. A non-null result whose name differs from the
     * current zone's long display name switches the zone and blanks the time labels, so times are
     * picked again in the new zone.
     */
    protected void onTimezoneResult(BeansTimezone beansTimezone) {
        this.beansTimezone = beansTimezone;
        if (beansTimezone != null && !beansTimezone.getTimeZoneName().equals(selectedTimezone.getDisplayName())) {
            selectedTimezone = TimeZone.getTimeZone(beansTimezone.getTimeZoneId());
            resetViews();
        }
        // Recomputed from whichever zone is current, for use as the timezone code in
        // prepareRequestBody.
        strTimeZone = selectedTimezone.getDisplayName(selectedTimezone.inDaylightTime(new Date()), TimeZone.SHORT);
        ActivityDashboard.getInstance().showLoading(false);
    }

    /**
     * A null config changes nothing apart from hiding the loading indicator.
     */
    protected void onRateConfig(BeansRateConfig beansRateConfig) {
        if (beansRateConfig != null) {
            this.beansRateConfig = beansRateConfig;
            resetViews();
        }
        ActivityDashboard.getInstance().showLoading(false);
    }

    /**
     * Clears only the label text and the duration. The Date fields keep their values, so a later
     * setUIdata writes the start label back.
     */
    private void resetViews() {
        strTimeDiff = "";
        txtValueStartTime.setText("");
        txtValueEndTime.setText("");
    }

    /**
     * Parses an h:mm a time in the default locale and returns it ten minutes later, for example
     * 11:55 AM becomes 12:05 PM. If parsing fails, the Calendar keeps the current device time, so
     * the result is now plus ten minutes.
     */
    private String incrementHourCompleted(String strTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(strTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.MINUTE, 10);

        SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
        String output = sdf1.format(c.getTime());
        return output;
    }
}
