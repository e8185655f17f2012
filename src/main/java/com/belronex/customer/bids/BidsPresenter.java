/*
 * Fetches the bid list for a trip over Retrofit and reports back to BidsDashboard. It calls
 * showInProcess before the request, then onResultSuccess with the body on the expected status
 * code, or showRetroFailure for any other code or a transport error.
 */
package com.belronex.customer.bids;

import com.belronex.customer.interfaces.BidsPresenterInteractor;
import com.belronex.customer.model.BidsListResponse;
import com.belronex.customer.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BidsPresenter implements BidsPresenterInteractor {
    private BidsDashboard view;
    private NetworkService service;

    public BidsPresenter(BidsDashboard view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void getBidsList(String tripId) {
        view.showInProcess();
        Call<BidsListResponse> call = service.getAPI().getBidsList(tripId);
        call.enqueue(new Callback<BidsListResponse>() {
            @Override
            public void onResponse(Call<BidsListResponse> call,
                                   Response<BidsListResponse> response) {
                // Only the code in SERVER_RESPONSE_OK counts as success; any other status is
                // treated as a failure with a null cause.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onResultSuccess(response.body());
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BidsListResponse> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }
}
