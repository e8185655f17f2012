/*
 * Fetches trip info and sends presence requests through the NetworkService API, reporting each
 * outcome to a GeoLocationFragment. Both methods first call showInProcess on the view, then
 * enqueue an asynchronous Retrofit call. Only a response code equal to SERVER_RESPONSE_OK counts
 * as success and reaches updateTripInfo or onAlertSuccess. Any other code gives
 * showRetroFailure(null), while a transport failure passes its throwable.
 */
package com.belronex.customer.pubnubloc;

import com.belronex.customer.interfaces.GeolocationPresenterInteractor;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GeoLocationPresenter implements GeolocationPresenterInteractor {

    private GeoLocationFragment view;
    private NetworkService service;

    public GeoLocationPresenter(GeoLocationFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void updateTripInfo(String strTripID) {
        view.showInProcess();
        Call<BeansTripsAggregate> call = service.getAPI().getTripInfo(strTripID);
        call.enqueue(new Callback<BeansTripsAggregate>() {
            @Override
            public void onResponse(Call<BeansTripsAggregate> call, Response<BeansTripsAggregate> response) {
                // A server error such as a 404 still arrives here rather than in onFailure, so the
                // code is checked explicitly; the null throwable separates it from a network
                // failure.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.updateTripInfo(response.body());
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansTripsAggregate> call, Throwable t) {
                view.showRetroFailure(t);
            }

        });
    }

    @Override
    public void requestPresence(String strTripID, PresenceModel mPresenceModel) {
        view.showInProcess();
        // The presence model is sent as the request body, with the trip id as the second argument.
        Call<ResponseBody> call = service.getAPI().requestPresence(mPresenceModel, strTripID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onAlertSuccess();
                } else {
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
