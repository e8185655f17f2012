/*
 * Loads the customer's vehicle list and deletes vehicles through NetworkService's API, reporting
 * results to a VehicleListFragment. Each method shows the loading state, then enqueues an
 * asynchronous request. A response with SERVER_RESPONSE_OK goes to showResult or onDeleteSucess.
 * Any other code calls showRetroFailure(null), and a transport error passes its Throwable.
 */
package com.belronex.customer.vehicledetail;

import com.belronex.customer.interfaces.VehiclePresenterInteractor;
import com.belronex.customer.model.BeansVehicleAggregate;
import com.belronex.customer.network.NetworkService;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehiclelistPresenter implements VehiclePresenterInteractor {


    private VehicleListFragment view;
    private NetworkService service;

    public VehiclelistPresenter(VehicleListFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void loadVehicleData(String strUserID) {
        view.showInProcess();
        Call<ArrayList<BeansVehicleAggregate>> call = service.getAPI().getVehicles(strUserID);
        call.enqueue(new Callback<ArrayList<BeansVehicleAggregate>>() {
            @Override
            public void onResponse(Call<ArrayList<BeansVehicleAggregate>> call, Response<ArrayList<BeansVehicleAggregate>> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    // The body may be null; showResult handles null like an empty list by showing
                    // the empty-state layout.
                    view.showResult(response.body());
                } else {
                    view.showRetroFailure(null);

                }
            }

            @Override
            public void onFailure(Call<ArrayList<BeansVehicleAggregate>> call, Throwable t) {
                view.showRetroFailure(t);

            }
        });
    }

    @Override
    public void deleteVehicle(String strUserID, String vehicleID) {
        view.showInProcess();
        // The view has already stored the row position before this call, because the success
        // callback carries no position.
        Call<ResponseBody> call = service.getAPI().deleteVehicle(strUserID, vehicleID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    // The fragment removes the row at the position it saved before the request was
                    // made.
                    view.onDeleteSucess();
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
