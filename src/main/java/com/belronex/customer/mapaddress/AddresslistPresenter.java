/*
 * Loads and deletes the customer's addresses for AddressListFragment through the network service's
 * API. Each call first shows the loading state and then enqueues the request. The fragment
 * receives showResult or onDeleteSucess on the service's OK code and showRetroFailure otherwise; a
 * non-OK status passes a null throwable, while a failed request passes its error.
 */
package com.belronex.customer.mapaddress;

import com.belronex.customer.interfaces.AddresslistPresenterInteractor;
import com.belronex.customer.model.BeansPickAddress;
import com.belronex.customer.network.NetworkService;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddresslistPresenter implements AddresslistPresenterInteractor {
    private AddressListFragment view;
    private NetworkService service;

    public AddresslistPresenter(AddressListFragment view, NetworkService service)
    {
        this.view = view;
        this.service = service;
    }

    @Override
    public void loadAddressData(String strUserID) {
        view.showInProcess();

        Call<ArrayList<BeansPickAddress>> call = service.getAPI().getAddress(strUserID);

        call.enqueue(new Callback<ArrayList<BeansPickAddress>>() {
            @Override
            public void onResponse(Call<ArrayList<BeansPickAddress>> call, Response<ArrayList<BeansPickAddress>> response) {
                // The body can be null, and showResult treats null like an empty list by showing
                // the no-address panel.
                if (response.code() == service.SERVER_RESPONSE_OK)
                    view.showResult(response.body());
                else
                    view.showRetroFailure(null);
            }

            @Override
            public void onFailure(Call<ArrayList<BeansPickAddress>> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });

    }

    @Override
    public void deleteAddress(String customerId, String addressID) {
        view.showInProcess();

        Call<ResponseBody> call = service.getAPI().deleteAddress(customerId,addressID);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The fragment removes the row it stored in deletedPosition only on this path;
                // other codes leave the list unchanged.
                if (response.code() == service.SERVER_RESPONSE_OK)
                    view.onDeleteSucess();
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
