/*
 * Declares six void operations; the start-time and end-time ones take a BeansTimezone, and the
 * end-time one also takes a Date.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansTimezone;
import com.belronex.customer.newtrip.NewTripModel;

import java.util.Date;

public interface CreateTripPresenterInteractor {

    void getTimezoneInfo(String id);

    void getStartTime(BeansTimezone mTimezone);

    void getEndTime(BeansTimezone mTimezone,Date date);

    void getRateConfig(String id);

    /**
     * Takes only the trip model, with no separate String id.
     */
    void createNewTrip(NewTripModel newTripModel);

    /**
     * Takes no arguments.
     */
    void closeTimeDialog();

}
