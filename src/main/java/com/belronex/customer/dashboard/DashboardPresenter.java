/*
 * Sends three dashboard requests for ActivityDashboard: version info, push-token registration and
 * a rating request. Each one first shows loading on the activity, then enqueues an asynchronous
 * call through the NetworkService API. When the status matches, it calls a success method on the
 * activity. Otherwise it calls showRetroFailure with the transport throwable, or with null for an
 * unexpected status.
 */
package com.belronex.customer.dashboard;

import com.belronex.customer.interfaces.DashboardPresenterInteractor;
import com.belronex.customer.model.BeansVersionUpdate;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardPresenter implements DashboardPresenterInteractor {
    private ActivityDashboard view;
    private NetworkService service;

    public DashboardPresenter(ActivityDashboard view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void getVersionInfo(VersionInfoModel model) {
        view.showInProcess();
        Call<BeansVersionUpdate> call = service.getAPI().versionInfo(model);
        call.enqueue(new Callback<BeansVersionUpdate>() {
            @Override
            public void onResponse(Call<BeansVersionUpdate> call, Response<BeansVersionUpdate> response) {

                if (response.code() == service.SERVER_RESPONSE_OK) {
                    // The parsed body is passed on as is and may be null.
                    view.onVersionResult(response.body());
                } else {
                    view.showRetroFailure(null);
                }

            }

            @Override
            public void onFailure(Call<BeansVersionUpdate> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void registerGCM(GCMRegisterModel model, String userID) {
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().registerGCM(model, userID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Push registration expects SERVER_RESPONSE_OK_NOCONTENT rather than
                // SERVER_RESPONSE_OK, so a plain OK reply to this call goes to showRetroFailure.
                if (response.code() == service.SERVER_RESPONSE_OK_NOCONTENT) {
                    view.onGCMRegisterSuccess();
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

    @Override
    public void ratingRequest(RatingRequestModel model, String userID) {
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().ratingRequest(model, userID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The rating response body is not read; success depends only on the status code.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onRatingRequestSuccess();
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
