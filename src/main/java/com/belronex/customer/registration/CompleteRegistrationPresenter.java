/*
 * Sends the final registration request and the push-token registration for
 * RegistrationCompleteFragment through the shared NetworkService API. Each call first shows the
 * view's progress state, then enqueues an asynchronous Retrofit call and reports back through
 * exactly one view callback: the matching success method when the status equals the expected code,
 * otherwise showRetroFailure.
 */
package com.belronex.customer.registration;

import com.belronex.customer.interfaces.CompleteRegisterPresenterInteractor;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class to implement methods for Complete registration
 */
public class CompleteRegistrationPresenter implements CompleteRegisterPresenterInteractor {
    /**
     * Fragment that receives the progress, success and failure callbacks; the presenter keeps it
     * for its whole lifetime.
     */
    private RegistrationCompleteFragment view;
    private NetworkService service;

    /**
     * Constructor
     *
     * @param view    RegistrationCompleteFragment
     * @param service NetworkService
     */
    public CompleteRegistrationPresenter(RegistrationCompleteFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    /**
     * Methods for user registration on API request
     *
     * @param URL   String
     * @param model CompleteRegisterModel
     */
    @Override
    public void registerComplete(String URL, final CompleteRegisterModel model) {
        view.showInProcess();
        final Call<ResponseBody> call = service.getAPI().completeRegister(model, URL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only SERVER_RESPONSE_OK counts as success; any other status reaches
                // showRetroFailure with null, which tells an unexpected response apart from a
                // transport error, where the throwable is non-null.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onRegisterSuccess();
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for network errors or exceptions while processing the call, so no status
                // code is available here.
                view.showRetroFailure(t);
            }
        });
    }

    /**
     * Methods for GCM Token API request
     *
     * @param URL   String
     * @param model GCMUpdateModel
     */
    @Override
    public void registerGCMToken(String URL, GCMUpdateModel model) {
        view.showInProcess();
        final Call<ResponseBody> call = service.getAPI().registerGCMToken(model, URL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike registerComplete, this request is checked against the no-content code, so
                // a SERVER_RESPONSE_OK reply here is reported as a failure.
                if (response.code() == service.SERVER_RESPONSE_OK_NOCONTENT) {
                    view.onTokenSuccess();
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
