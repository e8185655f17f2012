/*
 * Runs the two requests of the trip summary screen: loadInvoiceInfo fetches invoice details by id
 * and sendReceipt asks the server to send a receipt for a trip. Each call shows the loading state
 * first, treats only SERVER_RESPONSE_OK as success and sends every other status, and every
 * transport failure, to showRetroFailure.
 */
package com.belronex.customer.dashboard;

import com.belronex.customer.interfaces.PastTripSummaryPresenterInteractor;
import com.belronex.customer.model.BeansInvoicesMain;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PastTripSummaryPresenter implements PastTripSummaryPresenterInteractor{

    private PastTripSummaryFragment view;
    private NetworkService service;

    public PastTripSummaryPresenter(PastTripSummaryFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }


    @Override
    public void loadInvoiceInfo(String strInvoiceId) {
        view.showInProcess();
        Call<BeansInvoicesMain> call = service.getAPI().getInvoiceInfo(strInvoiceId);
        call.enqueue(new Callback<BeansInvoicesMain>() {
            @Override
            public void onResponse(Call<BeansInvoicesMain> call, Response<BeansInvoicesMain> response) {
                // The body may be null even with an OK status and is passed to showInvoiceResult
                // unchecked.
                if (response.code() == service.SERVER_RESPONSE_OK)
                    view.showInvoiceResult(response.body());
                else
                    view.showRetroFailure(null);
            }

            @Override
            public void onFailure(Call<BeansInvoicesMain> call, Throwable t) {
                // Called for network errors and for a response body that cannot be converted to
                // BeansInvoicesMain.
                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void sendReceipt(String tripID) {
        view.showInProcess();
        // The response body is read as raw bytes and never parsed; only its status decides the
        // outcome.
        Call<ResponseBody> call = service.getAPI().sendReceipt(tripID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // With a status other than OK, showRetroFailure gets a null throwable, the same as
                // a failed invoice request.
                if (response.code() == service.SERVER_RESPONSE_OK)
                    view.onReceiptSent();
                else
                    view.showRetroFailure(null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }
}
