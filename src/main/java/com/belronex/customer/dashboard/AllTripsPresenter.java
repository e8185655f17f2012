/*
 * Connects AllTripFragment to the network API. Each method enqueues a Retrofit call and reports
 * the outcome to the fragment from its callback. Only SERVER_RESPONSE_OK replies pass their body
 * to showResult or updateTripInfo. Any other code, or a transport error, goes to showRetroFailure.
 */
package com.belronex.customer.dashboard;

import com.belronex.customer.interfaces.AllTripPresenterInteractor;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllTripsPresenter implements AllTripPresenterInteractor {

    private AllTripFragment view;
    private NetworkService service;
    public AllTripsPresenter(AllTripFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void loadAllTripData(String strUserID) {
        // The loading indicator is shown before the call. The body may be null, and showResult
        // handles that case.
        view.showInProcess();
        Call<ArrayList<BeansTripsAggregate>> call = service.getAPI().getAllTrips(strUserID);
        call.enqueue(new Callback<ArrayList<BeansTripsAggregate>>() {
            @Override
            public void onResponse(Call<ArrayList<BeansTripsAggregate>> call, Response<ArrayList<BeansTripsAggregate>> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.showResult(response.body());
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BeansTripsAggregate>> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void updateTripInfo(String strTripID) {
        // No loading indicator is shown here. A failure still reaches showRetroFailure, which
        // shows the empty-state panels over the current list.
        Call<BeansTripsAggregate> call = service.getAPI().getTripInfo(strTripID);
        call.enqueue(new Callback<BeansTripsAggregate>() {
            @Override
            public void onResponse(Call<BeansTripsAggregate> call, Response<BeansTripsAggregate> response) {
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
}
