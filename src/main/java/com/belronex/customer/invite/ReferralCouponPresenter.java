/*
 * Sends a coupon code and a customer ID to the validation endpoint and maps the HTTP result onto
 * the fragment's callbacks. An OK response passes the parsed body, and a bad request passes null
 * to signal an invalid coupon. Any other status, or a failure to get a response at all, ends in
 * showRetroFailure.
 */
package com.belronex.customer.invite;

import com.belronex.customer.interfaces.ReferralCouponPresenterInteractor;
import com.belronex.customer.model.BeansRedeemAmount;
import com.belronex.customer.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralCouponPresenter implements ReferralCouponPresenterInteractor {

    private ReferralCouponFragment view;
    private NetworkService service;


    public ReferralCouponPresenter(ReferralCouponFragment view, NetworkService service) {
        this.view = view;
        this.service = service;

    }

    @Override
    public void validateCoupon(String strCoupon,String strUser) {

        // The overlay is shown before the call is queued, and every result path below hides it
        // again.
        view.showInProcess();

        Call<BeansRedeemAmount> mService = service.getAPI().validateCoupon(strCoupon,strUser);
        // enqueue runs the request off the main thread and, on Android, delivers these callbacks
        // on the main thread, so they can touch the view directly.
        mService.enqueue(new Callback<BeansRedeemAmount>() {
            @Override
            public void onResponse(Call<BeansRedeemAmount> call, Response<BeansRedeemAmount> response) {

                if (response.code() == service.SERVER_RESPONSE_OK) {
                    // An OK response whose body is null reaches the fragment as null, just like a
                    // bad request.
                    view.showAmountInfo(response.body());

                } else if (response.code() == service.SERVER_RESPONSE_BAD_REQUEST) {
                    view.showAmountInfo(null);

                } else {
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansRedeemAmount> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });

    }
}
