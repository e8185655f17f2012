/*
 * Sends a driver rating and fetches rating info for a trip through the NetworkService API,
 * reporting results to ActivityDriverFeedback. Both methods show the loading overlay and then
 * enqueue an asynchronous Retrofit call. Only a response code equal to SERVER_RESPONSE_OK counts
 * as success. Any other code calls showRetroFailure with null, and a transport failure passes its
 * throwable.
 */
package com.belronex.customer.rating;

import com.belronex.customer.interfaces.DriverFeedbackPresenterInteractor;
import com.belronex.customer.model.BeansRating;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverFeedbackPresenter implements DriverFeedbackPresenterInteractor {

    private ActivityDriverFeedback view;
    private NetworkService service;

    public DriverFeedbackPresenter(ActivityDriverFeedback view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void sendDriverRating(DriverRatingModel mDriverRatingModel, String strTripID) {
        view.showLoading(true);
        // The callback fires after this method returns. The overlay stays up until
        // onRatingSubmitted or showRetroFailure hides it.
        Call<ResponseBody> call = service.getAPI().sendDriverRating(mDriverRatingModel, strTripID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onRatingSubmitted();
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
    public void getRatingInfo(String strTripID) {
        view.showLoading(true);
        Call<BeansRating> call = service.getAPI().getRatingInfo(strTripID);
        call.enqueue(new Callback<BeansRating>() {
            @Override
            public void onResponse(Call<BeansRating> call, Response<BeansRating> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    // onRatingResultSuccess hides the overlay itself and shows the try-again
                    // message if the body is null.
                    view.onRatingResultSuccess(response.body());
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansRating> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }
}
