/*
 * Runs the profile screen's three network calls with Retrofit's asynchronous enqueue and reports
 * each result to the ProfileFragment passed in. An update succeeds only on SERVER_RESPONSE_OK, an
 * upload only on SERVER_RESPONSE_CREATED, a download only on SERVER_RESPONSE_OK; any other status
 * or transport failure goes to showRetroFailure.
 */
package com.belronex.customer.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belronex.customer.interfaces.ProfilePresenterInteractor;
import com.belronex.customer.network.NetworkService;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePresenter implements ProfilePresenterInteractor {

    /**
     * A strong reference, so callbacks arriving after the fragment pauses still reach it, which is
     * why the fragment checks IS_FRAGMENT_ACTIVE.
     */
    private ProfileFragment view;
    private NetworkService service;

    public ProfilePresenter(ProfileFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    @Override
    public void updateProfile(ProfileModel model, String userId) {

        // The loading indicator is shown before the request is queued; every outcome path in the
        // fragment decides when to hide it.
        view.showInProcess();

        Call<ResponseBody> call = service.getAPI().updateProfile(model,userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Any status other than the OK code, including other 2xx codes, is treated as
                // failure.
                if (response.code() == service.SERVER_RESPONSE_OK) {

                    view.onProfileUpdated();

                } else {
                    //HANDLE HTTP RESPONSE ERROR
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //HANDLE RETROFIT ONFAILURE ERROR
                view.showRetroFailure(t);
            }
        });
    }

    @Override
    public void addProfileImage(RequestBody file, String userId) {

        view.showInProcess();

        Call<ResponseBody> call = service.getAPI().uploadProfileImage(file,userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The upload expects the created status, not OK.
                if (response.code() == service.SERVER_RESPONSE_CREATED) {

                    view.onProfilePhotoUpdated();

                } else {
                    //HANDLE HTTP RESPONSE ERROR
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //HANDLE RETROFIT ONFAILURE ERROR
                view.showRetroFailure(t);
            }
        });

    }

    @Override
    public void downloadProfileImage(String userId) {

        // No loading indicator is shown before this request, unlike the other two.
        Call<ResponseBody> call = service.getAPI().getProfileImage(userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == service.SERVER_RESPONSE_OK) {

                    // decodeStream gives null when the bytes are not an image, which
                    // onPhotoDownloadSuccess ignores.
                    Bitmap mBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    view.onPhotoDownloadSuccess(mBitmap);
                } else {
                    //HANDLE HTTP RESPONSE ERROR
                    view.showRetroFailure(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //HANDLE RETROFIT ONFAILURE ERROR
                view.showRetroFailure(t);
            }
        });
    }
}
