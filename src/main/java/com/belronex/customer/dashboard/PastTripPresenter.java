/*
 * Requests one page of past trips for a customer through NetworkService and passes the outcome
 * back to PastTripFragment's show methods.
 */
package com.belronex.customer.dashboard;

import com.belronex.customer.interfaces.PastTripPresenterInteractor;
import com.belronex.customer.model.BeansPastContentParent;
import com.belronex.customer.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PastTripPresenter implements PastTripPresenterInteractor {

    private PastTripFragment view;
    private NetworkService service;

    public PastTripPresenter(PastTripFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void loadPastTripData(String strUserID, int pageNum, int itemCount) {
        // The loading indicator is shown before the call; enqueue runs the request asynchronously
        // and Retrofit on Android delivers its callbacks on the main thread.
        view.showInProcess();
        Call<BeansPastContentParent> call = service.getAPI().getPastTrips(strUserID, pageNum, itemCount);
        call.enqueue(new Callback<BeansPastContentParent>() {
            @Override
            public void onResponse(Call<BeansPastContentParent> call, Response<BeansPastContentParent> response) {
                // Only the status equal to SERVER_RESPONSE_OK counts as success, so any other code
                // goes to showRetroFailure with a null throwable.
                if (response.code() == service.SERVER_RESPONSE_OK)
                    view.showResult(response.body());
                else
                    view.showRetroFailure(null);
            }

            @Override
            public void onFailure(Call<BeansPastContentParent> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }
}
