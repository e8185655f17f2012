/*
 * Links AddressMapFragment with the network service under the vehicle interactor contract.
 */
package com.belronex.customer.mapaddress;

import com.belronex.customer.interfaces.ChooseAddressPresenterInteractor;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.vehicledetail.NewVehicleModel;

import okhttp3.RequestBody;

public class ChooseAddressPresenter implements ChooseAddressPresenterInteractor{
    private AddressMapFragment view;
    private NetworkService service;

    public ChooseAddressPresenter(AddressMapFragment addressMapFragment, NetworkService service)
    {
        this.view = addressMapFragment;
        this.service = service;
    }

    /**
     * Both interactor methods have empty bodies, so calls here send no request and produce no
     * callback.
     */
    @Override
    public void addVehicle(NewVehicleModel vehicleModel) {
    }

    @Override
    public void addVehicleImage(RequestBody file, String vehicleId) {
    }

}
