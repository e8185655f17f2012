/*
 * Declares two void operations; getRatingInfo takes a String named message rather than an id.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.rating.DriverRatingModel;

public interface DriverFeedbackPresenterInteractor {

    void getRatingInfo(String message);

    void sendDriverRating(DriverRatingModel driverRatingModel, String id);

}
