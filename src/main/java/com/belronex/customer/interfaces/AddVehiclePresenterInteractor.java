/*
 * Declares three void operations, each ending with a String id; they take a vehicle model, nothing
 * else, or an OkHttp RequestBody.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.vehicledetail.NewVehicleModel;

import okhttp3.RequestBody;

public interface AddVehiclePresenterInteractor {

    void addVehicle(NewVehicleModel newVehicleModel, String id);

    void loadVehicleData(String id);

    /**
     * The body is an OkHttp RequestBody, so the caller builds its content and media type.
     */
    void addVehicleImage(RequestBody requestBody, String id);
}
