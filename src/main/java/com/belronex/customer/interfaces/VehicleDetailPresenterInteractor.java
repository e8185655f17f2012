/*
 * Declares five void operations that use String ids; updateVehicle takes two of them, id and id1,
 * after the model.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.vehicledetail.NewVehicleModel;

import okhttp3.RequestBody;

public interface VehicleDetailPresenterInteractor {

    void updateVehicle(NewVehicleModel newVehicleModel, String id, String id1);

    void loadVehicleData(String id);

    /**
     * Both parameters are Strings, so swapping them still compiles.
     */
    void deleteVehicle(String selectedVehicleId, String id);

    void addVehicleImage(RequestBody requestBody, String id);

    void downloadVehicleImage(String id);

}
