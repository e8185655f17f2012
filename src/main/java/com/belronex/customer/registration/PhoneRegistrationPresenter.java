/*
 * Sends the passcode request for PhoneRegistrationFragment and maps the outcome onto its
 * callbacks. sendPasscode shows progress, enqueues the call asynchronously, and calls
 * onResultSuccess only for the no-content status; any other status calls showRetroFailure with
 * null, and a transport error passes the throwable.
 */
package com.belronex.customer.registration;

import com.belronex.customer.interfaces.PhoneRegisterPresenterInteractor;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class to implement Presenter interface methods
 */

public class PhoneRegistrationPresenter implements PhoneRegisterPresenterInteractor {
    /**
     * Typed as the concrete fragment; its callbacks are protected, reachable here because both
     * classes share a package.
     */
    private PhoneRegistrationFragment view;
    private NetworkService service;

    public PhoneRegistrationPresenter(PhoneRegistrationFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public
    void sendPasscode(PasscodeModel model) {
        view.showInProcess();
        final Call<ResponseBody> call = service.getAPI().sendPasscode(model);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.code() == service.SERVER_RESPONSE_OK_NOCONTENT) {
                    view.onResultSuccess();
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
