/*
 * Holds one deletedByCustomer string, set only through the constructor.
 */
package com.belronex.customer.mapaddress;

public class DeleteAddressModel {

    public DeleteAddressModel(String deletedByCustomer) {
        this.deletedByCustomer = deletedByCustomer;
    }

    String deletedByCustomer;
}
