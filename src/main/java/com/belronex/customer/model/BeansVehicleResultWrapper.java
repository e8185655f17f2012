/*
 * Wraps a single BeansResponseVehicle in the field _embedded, with a plain getter and setter and
 * no parcelling.
 */
package com.belronex.customer.model;

public class BeansVehicleResultWrapper {

    BeansResponseVehicle _embedded;

    public BeansResponseVehicle get_embedded() {
        return _embedded;
    }

    public void set_embedded(BeansResponseVehicle _embedded) {
        this._embedded = _embedded;
    }


}
