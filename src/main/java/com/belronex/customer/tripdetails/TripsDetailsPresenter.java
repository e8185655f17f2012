/*
 * Sends trip requests through the network service's API and reports each result to the trip
 * details fragment; it also builds alert dialogs. Each request first puts the view into its
 * in-process state, then enqueues the call so it runs asynchronously. The callback sends an OK
 * code to the matching success method. Any other code, or a transport failure, goes to
 * showRetroFailure, which gets a throwable only for a transport failure. The last dialog built is
 * kept in a field.
 */
package com.belronex.customer.tripdetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.belronex.customer.R;
import com.belronex.customer.interfaces.TripDetailsPresenterInteractor;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Trip info iteraction
 * Class Description :  Updates information about trips, using the network service.
 */
public class TripsDetailsPresenter implements TripDetailsPresenterInteractor {

    private TripDetailsFragment view;
    private NetworkService service;
    private AlertDialog dialog;

    public TripsDetailsPresenter(TripDetailsFragment view, NetworkService service) {
        this.view = view;
        this.service = service;
    }

    /**
     * Fetch trip info; a forbidden response is passed to the view as a flag with no data
     * @param strTripID
     */
    @Override
    public void updateTripInfo(String strTripID) {
        view.showInProcess();
        Call<BeansTripsAggregate> call = service.getAPI().getTripInfo(strTripID);
        call.enqueue(new Callback<BeansTripsAggregate>() {
            @Override
            public void onResponse(Call<BeansTripsAggregate> call, Response<BeansTripsAggregate> response) {
                // Codes are compared to the service's constants; a forbidden code passes null data
                // with the flag set, so the view must handle a null trip whenever the flag is
                // true.
                if(response.code()==service.SERVER_RESPONSE_OK){
                    view.updateTripInfo(response.body(),false);
                }else if(response.code()==service.SERVER_RESPONSE_FORBIDDEN){
                    view.updateTripInfo(null,true);
                } else{
                    // Any other HTTP code is reported with a null throwable, which tells it apart
                    // from a network failure in onFailure.
                    view.showRetroFailure(null);
                }
            }
            @Override
            public void onFailure(Call<BeansTripsAggregate> call, Throwable t) {
                view.showRetroFailure(t);
            }
        });
    }

    /**
     * Change the trip state by sending request to server about the same
     * @param cancelState
     * @param tripID
     */
    @Override
    public void changeTripState(TripStateModel cancelState, String tripID) {
        view.showInProcess();
        // The state model and trip ID are both handed to the API call; the result body is never
        // read.
        Call<ResponseBody> call = service.getAPI().updateTripState(cancelState, tripID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.code()==service.SERVER_RESPONSE_OK){
                   // Only an OK code counts as success; every other code is reported as a failure.
                   view.onTripStateChanged();
                } else{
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
     * Shows the dialog with custom configuration and message
     * @param mActivity
     * @param message
     * @param title
     * @param isCancelable
     * @param positiveBtn
     * @param negativeBtn
     */
    @Override
    public void showDialog(final Activity mActivity, String message, final String title,
                           boolean isCancelable, String positiveBtn, String negativeBtn) {

        // Each button is added only when its label is non-null, so passing null for both builds a
        // dialog with no buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        if(negativeBtn!=null){
            builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        if(positiveBtn!=null){
            builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive listener calls dismiss itself only when the title equals the
                    // edit-unable alert title string.
                    if(title.equals(mActivity.getResources().getString(R.string.edit_unable_alert_title))){
                        dialog.dismiss();
                    }
                }
            });
        }

        // The created dialog is kept in the field, replacing any earlier one.
        dialog = builder.create();
        dialog.show();

    }
}
