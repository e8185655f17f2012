/*
 * Sends add-vehicle and vehicle-image requests through the network service's API and reports each
 * outcome to the fragment. Each request first puts the view into its in-process state and then
 * enqueues the call asynchronously. Only a response code equal to the service's created constant
 * counts as success. Any other code reports a failure with null, and a transport failure passes
 * its throwable. loadVehicleData does nothing.
 */
package com.belronex.customer.vehicledetail;

import com.belronex.customer.interfaces.AddVehiclePresenterInteractor;
import com.belronex.customer.model.BeansAddedVehicle;
import com.belronex.customer.network.NetworkService;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddVehiclePresenter implements AddVehiclePresenterInteractor {

    private AddVehicleFragment view;
    private com.belronex.customer.network.NetworkService service;

    public AddVehiclePresenter(AddVehicleFragment view,
            NetworkService service){

        this.view = view;
        this.service = service;
    }

    @Override
    public void loadVehicleData(String strUserID) {

    }

    @Override
    public void addVehicle(NewVehicleModel model, String userID) {

        // Called before enqueueing, so the in-process state shows while the request runs; every
        // path below then ends in onVehicleAdded or showRetroFailure.
        view.showInProcess();
        Call<BeansAddedVehicle> call =
                service.getAPI().addVehicle(model, userID);
        call.enqueue(new Callback<BeansAddedVehicle>() {
            @Override
            public void onResponse(Call<BeansAddedVehicle> call, Response<BeansAddedVehicle> response) {
                // Any other success code, such as a plain OK, still takes the failure branch.
                if(response.code() == service.SERVER_RESPONSE_CREATED){
                    view.onVehicleAdded(response.body());
                }else{
                    // Null separates "server answered with another code" from the transport
                    // throwable that onFailure passes.
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<BeansAddedVehicle> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void addVehicleImage(RequestBody file, String vehicleId) {

        view.showInProcess();
        Call<ResponseBody> call = service.getAPI()
                .addVehicleImage(file, vehicleId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Same created-only check as addVehicle, but the response body is not read.
                if(response.code() == service.SERVER_RESPONSE_CREATED){

                    view.onVehicleImageUpload();

                }else {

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
