/*
 * Sends an emergency contact update for one customer id and reports the outcome to the fragment
 * that created the presenter. updateProfile first turns loading on through the fragment, then
 * enqueues an asynchronous Retrofit call. Only a status equal to service.SERVER_RESPONSE_OK counts
 * as success and leads to onInfoUpdated. Any other status, and any transport failure, goes to
 * showRetroFailure, with null or the Throwable respectively.
 */
package com.belronex.customer.settings;

import com.belronex.customer.interfaces.EmergencyContactPresenterInteractor;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmergencyContactPresenter implements EmergencyContactPresenterInteractor {

    private EmergencyContactFragment view;
    private NetworkService service;

    public EmergencyContactPresenter(EmergencyContactFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void updateProfile(EmergencyContactModel model,String customerId) {

        view.showInProcess();

        Call<ResponseBody>  responseBodyCall = service.getAPI().updateEmergencyInfo(model,customerId);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A response that arrives with any other code, such as a server error, is reported
                // as a failure without a Throwable.
                if(response.code()  ==   service.SERVER_RESPONSE_OK) {
                    view.onInfoUpdated();
                }
                else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                view.showRetroFailure(t);
            }
        });
    }

}
