/*
 * Declares nine void operations on a trip, most keyed by a String id or tripId; showDialog is the
 * only one taking an Android Activity.
 */
package com.belronex.customer.interfaces;

import android.app.Activity;

import com.belronex.customer.edittrip.EditTripModel;
import com.belronex.customer.model.BeansTimezone;

import java.util.Date;

public interface EditTripPresenterInteractor {

    void getTimezoneInfo(String id);

    /**
     * Unlike the trip-creation interface's start-time operation, this one also takes a Date.
     */
    void getStartTime(BeansTimezone mTimezone, Date date);

    void getEndTime(BeansTimezone mTimezone, Date date);

    void getChangeSet(String id, EditTripModel editTripModel);

    void getRateConfig(String id);

    void editTrip(String tripId,EditTripModel editTripModel);

    /**
     * Four of the six parameters are Strings, so a call that passes them in the wrong order still
     * compiles.
     */
    void showDialog(Activity activity, String message, String fName, boolean isFinish,
                    String s, String s1);

    void deleteEdit(String tripId);

    void closeTimeDialog();

}
