/*
 * Submits feedback through the network API and reports the result to FeedbackFragment.
 * submitFeedback turns loading on through the fragment, then enqueues an asynchronous call with
 * the model and the id. A response code equal to service.SERVER_RESPONSE_OK calls
 * onFeedbackSuccess. Any other code calls showRetroFailure(null), and a transport failure passes
 * its Throwable to showRetroFailure.
 */
package com.belronex.customer.settings;

import com.belronex.customer.interfaces.FeedbackPresenterInteractor;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackPresenter implements FeedbackPresenterInteractor {

    private FeedbackFragment    view;
    private NetworkService  service;

    public FeedbackPresenter(FeedbackFragment view, NetworkService service) {
        this.view   =   view;
        this.service    =   service;
    }


    @Override
    public void submitFeedback(FeedbackModel model, String driverID) {

        view.showInProcess();

        Call<ResponseBody>  responseBodyCall    =   service.getAPI().submitFeedback(model,driverID);

        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Any code other than the OK value, such as a server error, is treated as a
                // failure with no Throwable.
                if(response.code()  ==  service.SERVER_RESPONSE_OK) {
                    view.onFeedbackSuccess();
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
