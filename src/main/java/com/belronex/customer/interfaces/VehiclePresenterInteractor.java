/*
 * Declares two void operations; deletion takes a vehicleId before the id.
 */
package com.belronex.customer.interfaces;

public interface VehiclePresenterInteractor {

    void loadVehicleData(String id);

    void deleteVehicle(String vehicleId, String id);
}
