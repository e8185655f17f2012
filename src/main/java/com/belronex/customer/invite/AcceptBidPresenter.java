/*
 * Runs three asynchronous Retrofit calls and reports each outcome to a
 * ReferralSelectRedeemFragment. Each call first puts the fragment into its in-process state. It
 * then maps the HTTP status to one fragment callback, and sends unmatched statuses (with a null
 * throwable) and network failures (with the throwable) to showRetroFailure. redeemCredit chains
 * into getPaymentToken: on success it stores the redeemed amount on the fragment, then requests a
 * payment token using a value read from default shared preferences.
 */
package com.belronex.customer.invite;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belronex.customer.interfaces.AcceptBidPresenterInteractor;
import com.belronex.customer.model.BeansRedeemAmount;
import com.belronex.customer.network.NetworkService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AcceptBidPresenter implements AcceptBidPresenterInteractor {

	private ReferralSelectRedeemFragment view;
	private NetworkService service;
	private  BeansRedeemAmount beansRedeemAmount;
	public AcceptBidPresenter(ReferralSelectRedeemFragment view,
			NetworkService service) {
		this.view=view;
		this.service=service;
	}

	@Override
	public void acceptBid(AcceptBidModel acceptBidModel, String tripId) {
		// The in-process state is shown before enqueueing because the callbacks below arrive
		// later, on a separate callback path.
		view.showInProcess();

		Call<ResponseBody> callCustomerOTP = service.getAPI()
				.acceptBid(acceptBidModel,tripId);
		callCustomerOTP.enqueue(new retrofit2.Callback<ResponseBody>() {

			@Override
			public void onResponse(Call<ResponseBody> beans, Response<ResponseBody> response) {
				// 200 means the bid was accepted, 412 (precondition failed) goes to onbidConflict
				// and 400 (bad request) to onCCFailure; any other status, for example 500, ends in
				// a generic failure with no throwable.
				if (response.code() == service.SERVER_RESPONSE_OK) {
							view.onbidAccepted();
				}else if(response.code()==service.SERVER_RESPONSE_PRECONDITION_FAILED){
					view.onbidConflict();
				}else if(response.code()==service.SERVER_RESPONSE_BAD_REQUEST){
					view.onCCFailure();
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

	@Override
	public void getPaymentToken(String customerId) {
		view.showInProcess();
		Call<TokenModel> callpaymenttoken = service.getAPI()
				.getPaymentToken(customerId);
		callpaymenttoken.enqueue(new retrofit2.Callback<TokenModel>() {

			@Override
			public void onResponse(Call<TokenModel> beans, Response<TokenModel> response) {
				if (response.code() == service.SERVER_RESPONSE_OK) {
					// Only the clientToken field of the response body is forwarded to the
					// fragment.
					String token = response.body().clientToken;
					view.onTokenSuccess(token);
				} else {
					view.showRetroFailure(null);
				}
			}

			@Override
			public void onFailure(Call<TokenModel> call, Throwable t) {
				view.showRetroFailure(t);

			}
		});

	}

	@Override
	public void redeemCredit(RedeemCreditModel redeemCredit, String userId) {
		view.showInProcess();
		Call<BeansRedeemAmount> callCustomerOTP = service.getAPI()
				.redeemCredit(redeemCredit,userId);
		callCustomerOTP.enqueue(new retrofit2.Callback<BeansRedeemAmount>() {

			@Override
			public void onResponse(Call<BeansRedeemAmount> beansRedeemCredit, Response<BeansRedeemAmount> response) {
				if (response.code() == service.SERVER_RESPONSE_OK) {
					// The amount is stored on the fragment before the token request starts, so it
					// is already set when onTokenSuccess is called.
					view.beansRedeemAmount=response.body();
					SharedPreferences sh_Pref=PreferenceManager.getDefaultSharedPreferences(view.getActivity());
					// The string saved under this preference key is passed as the customerId
					// argument of getPaymentToken, which shows the in-process state again and may
					// end in onTokenSuccess or showRetroFailure.
					String customerToken = sh_Pref.getString("BRAINTREE_TOKEN", "");
					getPaymentToken(customerToken);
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
