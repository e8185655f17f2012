/*
 * Declares two void operations; addVehicle takes only the model with no id, unlike
 * addVehicleImage.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.vehicledetail.NewVehicleModel;

import okhttp3.RequestBody;

public interface ChooseAddressPresenterInteractor {

    void addVehicle(NewVehicleModel newVehicleModel);

    void addVehicleImage(RequestBody requestBody, String id);
}
