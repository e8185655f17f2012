/*
 * Sends add and update address requests for the map screen and reports the outcome to
 * AddressMapFragment. Each call shows the loading state first, then enqueues the request
 * asynchronously.
 */
package com.belronex.customer.mapaddress;

import com.belronex.customer.interfaces.AddressMapPresenterInteractor;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressMapPresenter implements AddressMapPresenterInteractor{
    private AddressMapFragment view;
    private NetworkService service;

    public AddressMapPresenter(AddressMapFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void addAddress(AddUpdateAddressModel addressModel,String userID) {
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().addAddress(addressModel,userID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only the service's created code counts as success for an add; any other status
                // reaches showRetroFailure with a null throwable, unlike a transport failure.
                if (response.code() == service.SERVER_RESPONSE_CREATED)
                    view.onResultSuccess();
                else
                    view.showRetroFailure(null);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void updateAddress(AddUpdateAddressModel addressModel,String addressID,String userID) {
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().updateAddress(addressModel,addressID,userID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An update succeeds only on the service's OK code, unlike an add, which expects
                // the created code.
                if (response.code() == service.SERVER_RESPONSE_OK)
                    view.onResultSuccess();
                else
                    view.showRetroFailure(null);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });

    }
}
