/*
 * Drives the confirmation screen's three server requests: resending a passcode, verifying an
 * entered passcode and updating a referral. Each method puts RegistrationConfirmationFragment into
 * its progress state, enqueues an asynchronous Retrofit call through the shared NetworkService,
 * and ends in exactly one view callback, either the matching success method or showRetroFailure.
 */
package com.belronex.customer.registration;

import com.belronex.customer.interfaces.ConfirmRegisterPresenterInteractor;
import com.belronex.customer.model.BeansAuthenticate;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class to implement methods for Confirm registration
 */
public class ConfirmRegistrationPresenter implements ConfirmRegisterPresenterInteractor {
    /**
     * Fragment that receives every callback; the presenter keeps it for its whole lifetime.
     */
    private RegistrationConfirmationFragment view;
    private NetworkService service;

    /**
     * Constructor
     *
     * @param view    RegistrationConfirmationFragment
     * @param service NetworkService
     */
    public ConfirmRegistrationPresenter(RegistrationConfirmationFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    /**
     * Methods for send Passcode Request on API Server
     *
     * @param model PasscodeModel
     */
    @Override
    public void sendPasscode(PasscodeModel model) {
        view.showInProcess();
        // Same API request as the phone screen's sendPasscode, but success here is reported to the
        // view as a resend.
        final Call<ResponseBody> call = service.getAPI().sendPasscode(model);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success is only the no-content code; any other status, including
                // SERVER_RESPONSE_OK, calls showRetroFailure with null.
                if (response.code() == service.SERVER_RESPONSE_OK_NOCONTENT) {
                    view.onPasscodeResend();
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

    /**
     * Method for verify passcode on API
     *
     * @param model ConfirmPasscodeModel
     */
    @Override
    public void verifyPasscode(ConfirmPasscodeModel model) {
        view.showInProcess();
        final Call<BeansAuthenticate> call = service.getAPI().verifyPasscode(model);
        call.enqueue(new Callback<BeansAuthenticate>() {
            @Override
            public void onResponse(Call<BeansAuthenticate> call, Response<BeansAuthenticate> response) {
                // The authentication bean in the body is forwarded as it is, and response.body()
                // is read only for the OK code.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onVerifyResult(response.body());
                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansAuthenticate> call, Throwable t) {
                // A non-null throwable here marks a transport-level failure, as opposed to the
                // null passed for an unexpected status.
                view.showRetroFailure(t);
            }
        });
    }

    /**
     * Method for update referral code on API
     *
     * @param userId      String
     * @param referrerKey String
     */
    @Override
    public void referralUpdate(String userId, String referrerKey) {
        view.showInProcess();
        // User id and referrer key go to the API as two separate string arguments.
        final Call<ResponseBody> call = service.getAPI().referralUpdate(userId, referrerKey);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Referral update succeeds only on SERVER_RESPONSE_OK, unlike sendPasscode's
                // no-content check; other statuses call showRetroFailure with null.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onReferralUpdate();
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
