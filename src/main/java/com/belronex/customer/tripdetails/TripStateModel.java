/*
 * Holds a trip state value and a who-cancelled value, both set once by the constructor.
 */
package com.belronex.customer.tripdetails;

public class TripStateModel {

    String state;
    String cancelledBy;

    public TripStateModel(String cancelState,String cancelledBy) {
        this.state = cancelState;
        this.cancelledBy = cancelledBy;
    }
}
