/*
 * Fetches customer info for the invite screen. getDriverInfo shows the loader on InviteFragment
 * and enqueues the request for the given id. A 200 response passes its body to onResultSuccess;
 * any other status calls showRetroFailure with null, and a network failure passes the throwable.
 */
package com.belronex.customer.invite;

import com.belronex.customer.interfaces.InvitePresenterInteractor;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitePresenter implements InvitePresenterInteractor {

	private InviteFragment view;
	private NetworkService service;

	public InvitePresenter(InviteFragment view, NetworkService service) {
		this.view = view;
		this.service = service;
	}

	@Override
	public void getDriverInfo(String customerID) {
		view.showInProcess();
		Call<BeansCustomerInfoResult> driverInfo = service.getAPI()
				.getCustomerInfo(customerID);
		driverInfo.enqueue(new Callback<BeansCustomerInfoResult>() {

			@Override
			public void onResponse(Call<BeansCustomerInfoResult> call, Response<BeansCustomerInfoResult> response) {
				// Only an exact match with SERVER_RESPONSE_OK counts as success, so any other
				// status code takes the failure branch.
				if (response.code() == service.SERVER_RESPONSE_OK) {
					view.onResultSuccess(response.body());

				} else {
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
