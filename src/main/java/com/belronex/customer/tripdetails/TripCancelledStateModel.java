/*
 * Holds a trip's state and who cancelled it, as two package-visible strings set once in the
 * constructor.
 */
package com.belronex.customer.tripdetails;

public class TripCancelledStateModel {

    String state;
    String cancelledBy;

    public TripCancelledStateModel(String state,String cancelledBy) {
        this.state = state;
        this.cancelledBy = cancelledBy;
    }

}
