/*
 * Sends update, image upload, image download and delete requests for a vehicle through
 * service.getAPI() and reports each outcome to a VehicleDetailFragment. Each request is enqueued
 * asynchronously. Its onResponse compares the HTTP code with a constant from NetworkService and
 * calls a success method on the view, or showRetroFailure(null) when the code does not match. A
 * transport error passes its Throwable to showRetroFailure, so a null argument marks an unexpected
 * status code. Every request except the image download first shows the loading state through
 * showInProcess.
 */
package com.belronex.customer.vehicledetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belronex.customer.interfaces.VehicleDetailPresenterInteractor;
import com.belronex.customer.model.BeansAddedVehicle;
import com.belronex.customer.network.NetworkService;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleDetailPresenter implements VehicleDetailPresenterInteractor {

    private VehicleDetailFragment view;
    private NetworkService service;

    public VehicleDetailPresenter(VehicleDetailFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void loadVehicleData(String strUserID) {

    }

    @Override
    public void updateVehicle(NewVehicleModel newVehicleModel, String strUserID, String vehicleID) {
        view.showInProcess();
        Call<BeansAddedVehicle> call = service.getAPI().updateVehicle(newVehicleModel, strUserID, vehicleID);
        call.enqueue(new Callback<BeansAddedVehicle>() {
            @Override
            public void onResponse(Call<BeansAddedVehicle> call, Response<BeansAddedVehicle> response) {
                // Only an exact SERVER_RESPONSE_OK counts as success; any other code, including
                // other 2xx codes, takes the failure path.
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onVehicleUpdate(response.body());
                } else {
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
    public void addVehicleImage(RequestBody file, String vehicleID) {

        // The loading state is shown before the request is enqueued; both response paths and
        // onFailure hand control back to the view.
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().addVehicleImage(file, vehicleID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The upload counts as a success only on SERVER_RESPONSE_CREATED, not on
                // SERVER_RESPONSE_OK.
                if (response.code() == service.SERVER_RESPONSE_CREATED) {
                    view.onVehicleImageUpload();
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
    public void downloadVehicleImage(String id) {
        // Unlike the other requests, this one does not call showInProcess first.
        Call<ResponseBody> call = service.getAPI().getVehicleImage(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {

                    // decodeStream returns null when the bytes are not a decodable image, and the
                    // view then receives a null Bitmap.
                    Bitmap bm = BitmapFactory.decodeStream(response.body().byteStream());
                    view.onPhotoDownload(bm);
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
    public void deleteVehicle(String strUserID, String vehicleID) {
        // The deletion needs both the customer id and the vehicle id; success is reported through
        // onDeleteSuccess.
        view.showInProcess();
        Call<ResponseBody> call = service.getAPI().deleteVehicle(strUserID, vehicleID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {
                    view.onDeleteSuccess();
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
