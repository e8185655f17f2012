/*
 * Declares two void operations; deletion takes an addressId besides the id.
 */
package com.belronex.customer.interfaces;

public interface AddresslistPresenterInteractor {
    void loadAddressData(String id);
    void deleteAddress(String addressId, String id);
}
