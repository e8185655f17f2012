/*
 * Fetches customer info for the dashboard fragment. getDriverInfo shows loading through the
 * fragment and sends the request asynchronously through the NetworkService API. It routes the
 * reply to the fragment's onResultSuccess or showRetroFailure.
 */
package com.belronex.customer.dashboard;

import com.belronex.customer.interfaces.DashboardMainPresenterInteractor;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardMainPresenter implements DashboardMainPresenterInteractor {
    private DashboardMainFragment view;
    private NetworkService service;

    public DashboardMainPresenter(DashboardMainFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void getDriverInfo(String driverID) {
        view.showInProcess();
        Call<BeansCustomerInfoResult> call = service.getAPI().getCustomerInfo(driverID);
        call.enqueue(new Callback<BeansCustomerInfoResult>() {
            @Override
            public void onResponse(Call<BeansCustomerInfoResult> call, Response<BeansCustomerInfoResult> response) {
                // Only the exact SERVER_RESPONSE_OK code counts as success. Any other status
                // reaches showRetroFailure with a null throwable, while a transport error passes
                // the real one.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    // The body may be null, in which case onResultSuccess skips saving.
                    view.onResultSuccess(response.body());
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansCustomerInfoResult> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }
}
