/*
 * Declares two void operations that share one address model type; the update variant also takes an
 * addressId separate from id.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.mapaddress.AddUpdateAddressModel;

public interface AddressMapPresenterInteractor {
    void addAddress(AddUpdateAddressModel addUpdateAddressModel, String id);
    void updateAddress(AddUpdateAddressModel addUpdateAddressModel, String addressId, String id);
}
