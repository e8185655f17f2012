/*
 * Wraps a single deletedByCustomer string that is set once in the constructor.
 */
package com.belronex.customer.vehicledetail;

public class DeleteVehicleModel {

    String deletedByCustomer;

    public DeleteVehicleModel(String deletedByCustomer) {
        this.deletedByCustomer = deletedByCustomer;
    }
}
