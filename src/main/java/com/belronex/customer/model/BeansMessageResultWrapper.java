/*
 * Plain holder whose only field, _embedded, carries a BeansResponseMessages value; it is neither
 * Parcelable nor Realm-backed.
 */
package com.belronex.customer.model;

public class BeansMessageResultWrapper
{
    BeansResponseMessages _embedded;

    public BeansResponseMessages get_embedded()
    {
        return _embedded;
    }

    public void set_embedded(BeansResponseMessages _embedded)
    {
        this._embedded = _embedded;
    }
}
