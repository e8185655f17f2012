/*
 * Declares three void operations; changeTripState takes its model before tripId, and showDialog
 * needs an Android Activity.
 */
package com.belronex.customer.interfaces;

import android.app.Activity;

import com.belronex.customer.tripdetails.TripStateModel;

public interface TripDetailsPresenterInteractor {

    void changeTripState(TripStateModel tripStateModel, String tripId);

    /**
     * Four of the six parameters are Strings, so misordered arguments still compile.
     */
    void showDialog(Activity activity, String message, String fName, boolean isFinish,
                    String s, String s1);

    void updateTripInfo(String id);
}
