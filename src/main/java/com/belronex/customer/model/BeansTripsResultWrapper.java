/*
 * Wraps a single BeansResponseTrips in the field _embedded, reached through a plain getter and
 * setter; unlike its neighbours, it is not Parcelable.
 */
package com.belronex.customer.model;

public class BeansTripsResultWrapper {

    BeansResponseTrips  _embedded;

    public BeansResponseTrips get_embedded() {
        return _embedded;
    }

    public void set_embedded(BeansResponseTrips _embedded) {
        this._embedded = _embedded;
    }

}
