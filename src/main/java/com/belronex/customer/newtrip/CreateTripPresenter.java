/*
 * Connects CreateTripFragment to the backend and to the date-time pickers. getRateConfig and
 * createNewTrip enqueue Retrofit calls, show progress first, then map status codes onto fragment
 * callbacks. getTimezoneInfo starts an async task whose result comes back through
 * httpTimezoneTaskCompleted. getStartTime and getEndTime store the timezone (and start time) that
 * getInitialTime and the picker listeners read. closeTimeDialog sets a flag and detaches the
 * listener so later end-time selections are ignored.
 */
package com.belronex.customer.newtrip;

import android.graphics.Color;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.belronex.customer.httptasks.GetTimezoneAsyncTask;
import com.belronex.customer.interfaces.CreateTripPresenterInteractor;
import com.belronex.customer.interfaces.IHttpTimezone;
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

//class to handle CreateTripFragment operations

public class CreateTripPresenter implements CreateTripPresenterInteractor, IHttpTimezone {

    /**
     * Minute step of both pickers and the default offset for the start time; the buckets in
     * getRoundedMinute are written out for 15, so they are tied to this value.
     */
    public static final int TIME_PICKER_INTERVAL = 15;
    /**
     * Set by closeTimeDialog and cleared each time a picker opens; only the end-time listener
     * reads it.
     */
    private boolean FORCE_CLOSE_DIALOG = false;
    /**
     * getInitialTime dereferences this, so it must be non-null first; both picker methods store it
     * and only continue when it is not null.
     */
    BeansTimezone beansTimezone;
    private CreateTripFragment view;
    private NetworkService service;

    private Date startTime;

    private SingleDateAndTimePickerDialog.Builder singleBuilder;


    public CreateTripPresenter(CreateTripFragment view, NetworkService service)
    {
        this.view = view;
        this.service = service;
    }

    @Override
    public void getTimezoneInfo(String strURL) {
        // Runs asynchronously; the result reaches the fragment through httpTimezoneTaskCompleted.
        new GetTimezoneAsyncTask(this, strURL).execute();
    }

    @Override
    public void getRateConfig(String addressId) {
        view.showInProcess();
        Call<BeansRateConfig> call = service.getAPI().getRateConfig(addressId);
        call.enqueue(new Callback<BeansRateConfig>() {
            @Override
            public void onResponse(Call<BeansRateConfig> call, Response<BeansRateConfig> response) {
                // Only the exact OK code passes the body on; any other status reports
                // showRetroFailure(null), while transport failures pass their Throwable.
                if (response.code() == service.SERVER_RESPONSE_OK)
                {
                    view.onRateConfig(response.body());
                }
                else
                    view.showRetroFailure(null);
            }

            @Override
            public void onFailure(Call<BeansRateConfig> call, Throwable t) {

                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void createNewTrip(NewTripModel model) {
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().createNewTrip(model);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // CREATED means success, SERVICE_UNAVAILABLE gets its own callback, and every
                // other code is a generic failure.
                if (response.code() == service.SERVER_RESPONSE_CREATED)
                {
                    view.onTripCreated();
                }
                else if (response.code() == service.SERVER_RESPONSE_SERVICE_UNAVAILABLE)
                {
                    view.onServiceUnavailable();
                }
                else
                    view.showRetroFailure(null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void getStartTime(BeansTimezone beansTimezone) {

        // Reset so an earlier closeTimeDialog does not suppress this dialog's selections.
        FORCE_CLOSE_DIALOG = false;

        this.beansTimezone = beansTimezone;

        // With a null timezone no dialog opens and the fragment gets no callback.
        if (beansTimezone != null)
        {
            try {


                // Default is now rounded up to a quarter hour plus 15 minutes, e.g. 10:07 becomes
                // 10:15 and then 10:30.
                singleBuilder = new SingleDateAndTimePickerDialog.Builder(view.getActivity())
                        .backgroundColor(Color.parseColor("#EAEAEA"))
                        .mainColor(Color.BLACK)
                        .minutesStep(TIME_PICKER_INTERVAL)
                        .curved()
                        .bottomSheet()
                        .defaultDate(getInitialTime(TIME_PICKER_INTERVAL, null))
                        .title("Start Time")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {

                                try {
                                    // Minimum is now rounded up to the next quarter: at 10:07,
                                    // 10:15 is accepted and 10:00 is rejected; a ParseException
                                    // drops the selection with no callback.
                                    if (date.before(getInitialTime(0,null)))
                                        view.showInvalidEndTime();
                                    else
                                    {
                                        view.onStartDateTimeSet(date);
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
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
    public void getEndTime(BeansTimezone beansTimezone, Date startDateTime) {

        FORCE_CLOSE_DIALOG = false;

        this.beansTimezone = beansTimezone;
        // Kept for the listener, which validates the chosen end against it.
        this.startTime = startDateTime;

        if (beansTimezone != null)
        {
            try {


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

                                // Once force-closed, selections are dropped; otherwise an end
                                // before the start is rejected, then a
                                // Utilities.calculateDateTimeDiff result under 120 is rejected as
                                // too short, and only then is the end accepted.
                                if (!FORCE_CLOSE_DIALOG)
                                {
                                    //ignore selections once the dialog has been force-closed

                                    if (date.before(startTime))
                                        view.showInvalidEndTime();
                                    else if (Utilities.calculateDateTimeDiff(startTime, date, false) < 120)
                                        view.showInvalidTripDuration();
                                    else
                                        view.onEndDateTimeSet(date);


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
    public void httpTimezoneTaskCompleted(BeansTimezone beansTimezone) {
        // Hands the task's result to the fragment unchanged.
        view.onTimezoneResult(beansTimezone);
    }


    @Override
    public void closeTimeDialog() {

        // The flag is set before the listener is detached and the dialog closed, so an end-time
        // selection arriving during closing is ignored.
        FORCE_CLOSE_DIALOG = true;

        if (singleBuilder != null)
        {
            singleBuilder.listener(null);
            singleBuilder.close();
        }
    }

    /**
     * Without a start time, it rounds the current minute up, adds the offset, formats that instant
     * in the target zone and re-parses the text in the device zone, so the Date's local fields
     * show the target zone's clock time. For example, with the device on UTC and the zone at
     * UTC+2, 10:07 becomes 10:30 UTC, formatted as 12:30, and read back as 12:30 local. With a
     * start time, it returns start plus 2 hours with no zone conversion.
     */
    private Date getInitialTime(int minutes, Date startDateTime) throws ParseException {

        Date date;

        TimeZone tz = TimeZone.getTimeZone(beansTimezone.getTimeZoneId());
        SimpleDateFormat sdf = new SimpleDateFormat(Utilities.strCustomFrmt);
        sdf.setTimeZone(TimeZone.getTimeZone(beansTimezone.getTimeZoneId()));


        Calendar c = Calendar.getInstance();

        if (startDateTime == null)
        {
            //round up to the next quarter hour
            int roundedMinute = getRoundedMinute(c.get(Calendar.MINUTE));
            // A rounded value of 60 rolls the lenient Calendar into the next hour, e.g. 10:50
            // becomes 11:00.
            c.set(Calendar.MINUTE, roundedMinute);

            c.add(Calendar.MINUTE, minutes);

            SimpleDateFormat formatter = new SimpleDateFormat(Utilities.strCustomFrmt);
            String strDate = sdf.format(c.getTime());
            date = formatter.parse(strDate);
        }
        else
        {

            c.setTime(startDateTime);

            c.add(Calendar.HOUR_OF_DAY, 2);//add min of 2 hours

            date = c.getTime();

        }

        return date;
    }

    /**
     * Multiples of 15 (0, 15, 30, 45) are returned unchanged; any other minute rounds up to the
     * next boundary, e.g. 7 gives 15, 31 gives 45 and 52 gives 60.
     */
    private int getRoundedMinute(int minute)
    {
        if (minute % TIME_PICKER_INTERVAL != 0) {

            if (minute > 0 && minute < 15)
                   minute = 15;
            else if (minute > 15 && minute < 30)
                minute = 30;
            else if (minute > 30 && minute < 45)
                minute = 45;
            else if (minute > 45 && minute < 60)
                minute = 60;
            else
                minute = 0;


        }

        return minute;
    }
}
