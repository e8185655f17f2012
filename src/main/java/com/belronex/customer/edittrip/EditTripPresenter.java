/*
 * Drives the edit-trip screen. It sends Retrofit calls through NetworkService and reports each
 * outcome back to EditTripFragment, starts the timezone lookup, and builds the start and end
 * date-time pickers. A submit normally goes through getChangeSet first, which either saves the
 * edit at once with editTrip or asks the view to show a conflict dialog; confirming that dialog,
 * built by showDialog, re-sends the trip id and model saved by getChangeSet. The pickers need
 * beansTimezone, which getStartTime or getEndTime set before getInitialTime reads it, and
 * closeTimeDialog shuts whichever picker was built last.
 */
package com.belronex.customer.edittrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.belronex.customer.R;
import com.belronex.customer.httptasks.GetTimezoneAsyncTask;
import com.belronex.customer.interfaces.EditTripPresenterInteractor;
import com.belronex.customer.interfaces.IHttpTimezone;
import com.belronex.customer.model.BeansConflictCheck;
import com.belronex.customer.model.BeansRateConfig;
import com.belronex.customer.model.BeansTimezone;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditTripPresenter implements EditTripPresenterInteractor, IHttpTimezone {
    private EditTripFragment view;
    private NetworkService service;
    /**
     * Builder of the picker most recently shown by getStartTime or getEndTime; closeTimeDialog
     * closes the picker through it.
     */
    private SingleDateAndTimePickerDialog.Builder singleBuilder;
    private Date startTime;
    BeansTimezone beansTimezone;
    private AlertDialog dialog;
    /**
     * Set by closeTimeDialog so that a selection arriving after the end picker is closed is
     * ignored; each picker call resets it to false.
     */
    private boolean FORCE_CLOSE_DIALOG = false;
    /**
     * Minute step of both pickers and the rounding step used by getInitialTime.
     */
    public static final int TIME_PICKER_INTERVAL = 15;
    Date startDate = null;
    /**
     * Trip id and model from the last getChangeSet, re-sent by showDialog when a conflict or
     * date-changed dialog is confirmed.
     */
    private String tripIDInfo;
    EditTripModel editTripModelInfo;

    public EditTripPresenter(EditTripFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void getTimezoneInfo(String URL) {
        // When done, the task calls httpTimezoneTaskCompleted on this presenter, passing null on
        // failure.
        GetTimezoneAsyncTask timezoneTask = new GetTimezoneAsyncTask( this, URL);
        timezoneTask.execute();
    }

    @Override
    public void getChangeSet(final String tripID, final EditTripModel model) {
        // Saved before the request so a later confirmation dialog can submit the same edit.
        tripIDInfo=tripID;
        editTripModelInfo=model;
        view.showInProcess();
        Call<BeansConflictCheck> call = service.getAPI().getChangeSet(tripID, model);
        call.enqueue(new Callback<BeansConflictCheck>() {
            @Override
            public void onResponse(Call<BeansConflictCheck> call, Response<BeansConflictCheck> response) {
                // Only the OK code counts as success, and the body is then expected to hold the
                // conflict flag.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    // A conflict stops here and leaves the decision to the user; with no conflict
                    // the edit is saved straight away.
                    if(response.body().isEditCausesConflict()){
                        view.showTripConflictDialog();
                    }else {
                        editTrip(tripID, model);
                    }
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansConflictCheck> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });

    }

    @Override
    public void getRateConfig(String addressId) {
        view.showInProcess();
        // The rate configuration for the given address is handed to the view unchanged.
        Call<BeansRateConfig> call = service.getAPI().getRateConfig(addressId);
        call.enqueue(new Callback<BeansRateConfig>() {
            @Override
            public void onResponse(Call<BeansRateConfig> call, Response<BeansRateConfig> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onRateConfig(response.body());
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansRateConfig> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }
    @Override
    public void deleteEdit(String tripID) {
        view.showInProcess();
        // Uses the one-argument editTrip endpoint with only the trip id; success here is the OK
        // code, unlike editTrip below.
        Call<ResponseBody> call = service.getAPI().editTrip(tripID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onTripEdited();
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }
    @Override
    public void editTrip(String tripID, EditTripModel model) {
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().editTrip(tripID,model);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Here success is the CREATED code and a service-unavailable code gets its own
                // view callback; any other code, or a transport failure, goes to showRetroFailure.
                if (response.code() == service.SERVER_RESPONSE_CREATED) {
                    view.showRetroFailure(null);
                    view.onTripEdited();
                } else if(response.code() == service.SERVER_RESPONSE_SERVICE_UNAVAILABLE){
                    view.onServiceUnavailable();
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }


    @Override
    public void getStartTime(BeansTimezone beansTimeZone,Date startDateVal) {
        // Clears any close flag left by closeTimeDialog so the new picker's selection is handled.
        FORCE_CLOSE_DIALOG = false;
        startDate=startDateVal;
        this.beansTimezone = beansTimeZone;
        // With no timezone no picker is shown, because getInitialTime needs the timezone id.
        if (beansTimeZone != null) {
            try {
                // A start date supplied by the caller is kept as the default; otherwise the
                // default is the next quarter-hour slot plus one interval, from getInitialTime.
                if(startDate==null) {
                    startDate = getInitialTime(TIME_PICKER_INTERVAL, null);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            singleBuilder = new SingleDateAndTimePickerDialog.Builder(view.getActivity())
                    .backgroundColor(Color.parseColor("#EAEAEA"))
                    .mainColor(Color.BLACK)
                    .minutesStep(TIME_PICKER_INTERVAL)
                    .curved()
                    .bottomSheet()
                    .defaultDate(startDate)
                    .title("Start Time")
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            try {
                                Log.e("Dateeee",date+"   "+getInitialTime(TIME_PICKER_INTERVAL, null));
                                // The earliest allowed slot is recomputed at the moment of
                                // selection, so a picker left open for a while still rejects times
                                // that have since become too early.
                                if(date.before(getInitialTime(TIME_PICKER_INTERVAL, null))){
                                    view.showInvalidEndTime();
                                }else {
                                    view.onStartDateTimeSet(date);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            singleBuilder.display();
        }

    }

    @Override
    public void getEndTime(BeansTimezone beansTimeZone, Date startDateTime) {
        FORCE_CLOSE_DIALOG = false;
        this.beansTimezone = beansTimeZone;
        startTime = startDateTime;

        if (beansTimeZone != null) {
            try {
                // The default end is two hours after startTime, as computed by getInitialTime.
                singleBuilder = new SingleDateAndTimePickerDialog.Builder(view.getActivity())
                        .backgroundColor(Color.parseColor("#EAEAEA"))
                        .mainColor(Color.BLACK)
                        .minutesStep(TIME_PICKER_INTERVAL)
                        .curved()
                        .bottomSheet()
                        .defaultDate(getInitialTime(TIME_PICKER_INTERVAL, startTime))
                        .title("End Time")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                // Ignored after closeTimeDialog. Otherwise an end before the start
                                // is rejected first, then a result below 120 from
                                // Utilities.calculateDateTimeDiff counts as too short a trip.
                                if (!FORCE_CLOSE_DIALOG) {
                                    if (date.before(startTime)) {
                                        view.showInvalidEndTime();
                                    } else if (Utilities.calculateDateTimeDiff(startTime, date, false) < 120) {
                                        view.showInvalidTripDuration();
                                    } else {
                                        view.onEndDateTimeSet(date);
                                    }

                                }
                            }
                        });
                singleBuilder.display();


            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void httpTimezoneTaskCompleted(BeansTimezone beansTimeZoneObj) {
        // Passes the result on unchanged, including null when the task failed.
        view.onTimezoneResult(beansTimeZoneObj);
    }

    @Override
    public void closeTimeDialog() {
        FORCE_CLOSE_DIALOG = true;
        if (singleBuilder != null) {
            // The listener is cleared before closing so the close cannot deliver a selection.
            singleBuilder.listener(null);
            singleBuilder.close();
        }
    }

    /**
     * With no start time, takes the current time in the trip's timezone, rounds the minute up to a
     * quarter hour and adds the interval. It then formats and re-parses the result with the
     * Utilities.strCustomFrmt pattern in that zone, so the Date keeps only the fields the pattern
     * holds. Example: 10:37 rounds to 10:45 and becomes 11:00. With a start time, it returns that
     * time plus two hours. beansTimezone must be set first.
     */
    private Date getInitialTime(int minutes, Date startDateTime) throws ParseException {
        TimeZone TZ = TimeZone.getTimeZone(beansTimezone.getTimeZoneId());

        SimpleDateFormat sdf = new SimpleDateFormat(Utilities.strCustomFrmt);

        sdf.setTimeZone(TimeZone.getTimeZone(beansTimezone.getTimeZoneId()));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(beansTimezone.getTimeZoneId()));
        Date date = null;
        if (startDateTime == null) {

            int roundedMinute = getRoundedMinute(c.get(Calendar.MINUTE));
            // A rounded value of 60 is carried into the next hour by the lenient Calendar, so
            // 10:50 becomes 11:00 before the interval is added.
            c.set(Calendar.MINUTE, roundedMinute);
            c.add(Calendar.MINUTE, minutes);
            SimpleDateFormat formatter = new SimpleDateFormat(Utilities.strCustomFrmt);
            formatter.setTimeZone(TimeZone.getTimeZone(beansTimezone.getTimeZoneId()));
            String strDate = sdf.format(c.getTime());
            date = formatter.parse(strDate);
        } else {
            // End time defaults to two hours after the start time
            c.setTime(startDateTime);
            c.add(Calendar.HOUR_OF_DAY, 2);
            date = c.getTime();
        }
        return date;

    }

    /**
     * Rounds a minute up to the next quarter hour: multiples of the interval, including 0, stay as
     * they are, 7 becomes 15, and 50 becomes 60. The boundaries are written for 15, so changing
     * TIME_PICKER_INTERVAL alone changes only the first test.
     */
    private int getRoundedMinute(int minute) {
        if (minute % TIME_PICKER_INTERVAL == 0) {

        } else if (minute > 0 && minute < 15) {
            minute = 15;

        } else if (minute > 15 && minute < 30) {
            minute = 30;

        } else if (minute > 30 && minute < 45) {
            minute = 45;

        } else if (minute > 45 && minute < 60) {
            minute = 60;

        } else {
            minute = 0;

        }
        return minute;
    }

    @Override
    public void showDialog(final Activity mActivity, String message, final String title, boolean iscancelable, String positive, final String negative) {
        // The positive button acts according to which string resource the title equals, so the
        // title doubles as the action selector; a title that matches none only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        // The negative button only closes the dialog; passing null omits it, and a null positive
        // label likewise omits the positive button.
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                }
            });
        }

        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Approval runs makeChangeRequest, the cancel and pending-review titles run
                    // makeEditDeleteRequest, cancel-edit navigates back, and the conflict or
                    // date-changed titles re-submit the saved edit through editTrip.
                    if (title.equals(mActivity.getResources().getString(R.string.edit_approval_alert_title))) {
                        view.makeChangeRequest();
                    } else if (title.equals(mActivity.getResources().getString(R.string.edit_unable_alert_title))) {
                        dialog.dismiss();
                    } else if (title.equals(mActivity.getResources().getString(R.string.edit_cancel_alert_title))) {
                        view.makeEditDeleteRequest();
                    } else if (title.equals(mActivity.getResources().getString(R.string.edit_pending_review_title))) {
                        view.makeEditDeleteRequest();
                    } else if (title.equals(mActivity.getResources().getString(R.string.edit_cancel_edit_alert_title))) {
                        view.navigateBack();

                    } else if (title.equals(mActivity.getResources().getString(R.string.edit_conflict_alert_title))||
                            title.equals(mActivity.getResources().getString(R.string.edit_date_changed_title))) {
                        editTrip(tripIDInfo,editTripModelInfo);
                    }

                }
            });
        }

        // Kept in the dialog field, replacing any earlier one.
        dialog = builder.create();
        dialog.show();
    }


}
