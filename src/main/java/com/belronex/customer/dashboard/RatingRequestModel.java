/*
 * Holds one state string, set once in the constructor.
 */
package com.belronex.customer.dashboard;

public class RatingRequestModel {

	String state ;

    public RatingRequestModel(String state) {
        this.state = state;
    }
}
