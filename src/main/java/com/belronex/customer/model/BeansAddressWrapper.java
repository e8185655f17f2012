/*
 * Holds one BeansResponseAddress in its _embedded field, with a getter and a setter.
 */
package com.belronex.customer.model;

public class BeansAddressWrapper {

    BeansResponseAddress _embedded;

    public BeansResponseAddress get_embedded() {
        return _embedded;
    }

    public void set_embedded(BeansResponseAddress _embedded) {
        this._embedded = _embedded;
    }
}
