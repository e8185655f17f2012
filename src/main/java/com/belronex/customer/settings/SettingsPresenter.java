/*
 * Fetches the customer info from the server for SettingsFragment and sends the outcome back to it.
 * getDriverInfo turns on loading, sends the call asynchronously, and routes each reply to one of
 * the view's two callbacks.
 */
package com.belronex.customer.settings;

import com.belronex.customer.interfaces.SettingsPresenterInteractor;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsPresenter implements SettingsPresenterInteractor {

    private NetworkService service;
    private SettingsFragment view;

    public SettingsPresenter(SettingsFragment view, NetworkService service)
    {
        this.service = service;
        this.view = view;


    }

    /**
     * Despite the name, this fetches customer info. The id may be "" when none is stored.
     */
    @Override
    public void getDriverInfo(String driverID) {
        view.showInProcess();

        Call<BeansCustomerInfoResult> call = service.getAPI().getCustomerInfo(driverID);
        call.enqueue(new Callback<BeansCustomerInfoResult>() {
            @Override
            public void onResponse(Call<BeansCustomerInfoResult> call, Response<BeansCustomerInfoResult> response) {


                // Only the service's own OK code counts as success. Any other status goes to the
                // failure path with a null throwable, and a null body is dropped by
                // onResultSuccess.
                if(response.code()==service.SERVER_RESPONSE_OK) {
                    view.onResultSuccess(response.body());

                }
                else {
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
