/*
 * Referral screen inside the dashboard: it shows referral counts and credit, and lets the customer
 * share an invite link built with Branch. onResume reuses customer data saved in the dashboard. If
 * none is saved and the network is up, it asks InvitePresenter for the data instead, and
 * onResultSuccess then saves the result back to the dashboard and fills the counts. onStart opens
 * a Branch session and loads rewards into the credit label. Tapping invite shares a Branch link
 * when a first and last name are known, and otherwise opens the profile screen.
 */
package com.belronex.customer.invite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.InvitePresenterInteractor;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.model.BeansResponseVehicle;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.profile.ProfileFragment;
import com.belronex.customer.profile.ProfileFragment_;
import com.belronex.customer.utility.Utilities;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_invite)
public class InviteFragment extends Fragment {
	/**
	 * Bound by InviteFragment_ once the view exists and set back to null when the view is
	 * destroyed, as are the other annotated views.
	 */
	@ViewById
	TextView txtCarVal, txtAddressVal;
	@ViewById
	TextView inviteTripLabel;

	private Resources resources;
	private NetworkService service;
	/**
	 * Created in onCreate with this fragment as its view; it calls back showInProcess,
	 * showRetroFailure and onResultSuccess.
	 */
	private InvitePresenterInteractor presenter;
	private Bundle customerInfoBundle;
	private String testData;
	private BeansResponseVehicle resultVehicle = null;
	private ProgressDialog progressDialog;
	/**
	 * Customer data used for the counts and the share link; it stays null until it comes from the
	 * dashboard's saved bundle or from a successful request.
	 */
	private BeansCustomerInfoResult customerInfoBundleData;
	/**
	 * Assigned in onStart, which runs before the fragment's views can receive clicks, so rlInvite
	 * and setBranchLink can use it.
	 */
	Branch branch;
	@ViewById
	TextView txtLabelTop, txtEarnLabel,txtTerms;
	@ViewById
	TextView bookedTripValue;
	@ViewById
	TextView acceptedTripValue;
	@ViewById
	TextView creditValue;
	@ViewById
	TextView acceptedTripLabel;
	@ViewById
	TextView bookedTripLabel;
	/**
	 * Latest credit total read from Branch and shown with a dollar sign; it stays 0 until
	 * loadRewards reports.
	 */
	private int totalCreditsVal=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are fetched here and again in onResume, so they are available to every later
		// step.
		resources = getActivity().getResources();
		service  =ApplicationData.getInstance().getNetworkService();
		presenter =new InvitePresenter(this, service);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		resources = getActivity().getResources();
		setToolbar();
		// Requires the host to be ActivityDashboard; its saved bundle lets a later onResume skip
		// the network request.
		customerInfoBundle = ((ActivityDashboard) getActivity())
				.getSavedSettingsState();
		if (customerInfoBundle==null) {
			if (Utilities.isNetworkConnected(getActivity())) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity()); 
				// The customer id saved in default preferences is the key for the info request.
				String customerId =  pref.getString("CUSTOMER_ID", "");
				presenter.getDriverInfo(customerId);
			} else {
				// With no network only a message is shown, and the counts keep whatever they
				// already display.
				Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
			}
		}else {
			// The parcelable is read under the same key that onResultSuccess uses when saving.
			customerInfoBundleData = customerInfoBundle.getParcelable(resources.getString(R.string.info_bundle_customer_data));
			acceptedTripValue.setText(customerInfoBundleData.getReferreeCount());
			bookedTripValue.setText(customerInfoBundleData.getReferredTripsCompleted());
		}

		super.onResume();
	}

	@AfterViews
	void afterViews() {

	}

	@Click
	void txtTerms(){
		String url = "http://company.example/referrals";
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	@Click
	void rlInvite() {
		// Both null data and a missing first or last name lead to the profile screen; in the null
		// case, the bundle passed on holds a null parcelable.
		if(customerInfoBundleData!=null){
				if(customerInfoBundleData.getFirstName()!=null&& customerInfoBundleData.getLastName()!=null){
					// The customer's API key becomes the Branch identity before the link is built.
					branch.setIdentity(customerInfoBundleData.getApiKey());
					setBranchLink();
			}else {
				ActivityDashboard ad = (ActivityDashboard) getActivity();
				if (ad instanceof ActivityDashboard) {
					Bundle bundle = new Bundle();
					bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data), customerInfoBundleData);
					// Opens the profile fragment with the held customer data under the same bundle
					// key this screen uses.
					ad.injectNewFragment(new ProfileFragment_(),
							resources.getString(R.string.fragment_tag_driver_profile), true, true, bundle);
				}
			}
		}else{
			ActivityDashboard ad = (ActivityDashboard) getActivity();
			if (ad instanceof ActivityDashboard) {
				Bundle bundle = new Bundle();
				bundle.putParcelable(resources.getString(R.string.info_bundle_customer_data), customerInfoBundleData);
				ad.injectNewFragment(new ProfileFragment_(),
						resources.getString(R.string.fragment_tag_driver_profile), true, true, bundle);
			}
		}
	}
	/**
	 * Builds one Branch content object whose metadata carries the sender's name, photo URL, promo
	 * code, reward text and API key. With it, the method requests a short URL, which is only
	 * logged, and separately opens Branch's share sheet with the same object and link properties.
	 * Every customerInfoBundleData getter is called here, so the caller must ensure the data is
	 * non-null, which rlInvite does.
	 */
	private void setBranchLink(){

		BranchUniversalObject buo = new BranchUniversalObject()
				.setCanonicalIdentifier("item/12345").setTitle("BELRONEX")
				.setContentDescription("Book a certified chauffeur to drive you in your own vehicle")
				.setContentImageUrl("http://company.example/images/facebook-ads/fb-share-customer.jpg")
				.setContentIndexingMode(
						BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
				.addContentMetadata("firstName", customerInfoBundleData.getFirstName())
				.addContentMetadata("lastName", customerInfoBundleData.getLastName())
				.addContentMetadata("photoUrl", NetworkService.baseUrlPhoto + customerInfoBundleData.getCustomerImageUrl())
				.addContentMetadata("promoCode", "Belronex1001")
				.addContentMetadata("reward", getActivity().getResources().getString(R.string.rewarded_amount))
				.addContentMetadata("sender", customerInfoBundleData.getFirstName()+" "+customerInfoBundleData.getLastName())
				.addContentMetadata("sourceIsBelronex", "true")
				.addContentMetadata("senderApiKey", customerInfoBundleData.getApiKey());
		// Both the logged short URL and the share sheet use these properties, so shared links are
		// tagged with referralChannel.
		LinkProperties lp = new LinkProperties().setChannel("referralChannel");


		buo.generateShortUrl(getActivity(), lp,
				new Branch.BranchLinkCreateListener() {
					@Override public void onLinkCreate(String url, BranchError error) {
						if(error==null){
							Log.i("MyApp", "got my Branch link to share: " + url);
						}else{
							Log.e("error", ""+error.toString());
						}
					}
				});

		// The share sheet offers copy-to-clipboard and a more-options entry, and lists Facebook
		// and email as preferred targets.
		ShareSheetStyle ss = new ShareSheetStyle(getActivity(), "Join Belronex!", "Join Belronex and get a $50 credit on your first trip. Download Belronex now: ")
				.setCopyUrlStyle(getResources().getDrawable(android.R.drawable.ic_menu_send), "Copy", "Added to clipboard")
				.setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
				.addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL);

		buo.showShareSheet(getActivity(), lp,
				ss,  new Branch.BranchLinkShareListener() {
					@Override
					public void onShareLinkDialogLaunched() {
					}
					@Override
					public void onShareLinkDialogDismissed() {
					}
					@Override
					public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
						Log.e("LinkShared", "success");
					}
					@Override
					public void onChannelSelected(String channelName) {
					}
				});
	}
	/**
	 * Requires the host layout to contain a toolbar with these child ids; it hides the add, done,
	 * back and text-title views and leaves only the title image visible.
	 */
	private void setToolbar() {
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

		ImageView toolbar_img_add = (ImageView) toolbar
				.findViewById(R.id.toolbar_img_add);
		RelativeLayout toolbar_back = (RelativeLayout) toolbar
				.findViewById(R.id.toolbar_back);
		ImageView toolbar_title_img = (ImageView) toolbar
				.findViewById(R.id.toolbar_title_img);
		TextView toolbar_title_txt = (TextView) toolbar
				.findViewById(R.id.toolbar_title_txt);
		TextView toolbar_done_txt = (TextView) toolbar
				.findViewById(R.id.toolbar_done_txt);

		toolbar_img_add.setVisibility(View.GONE);
		toolbar_done_txt.setVisibility(View.GONE);
		toolbar_back.setVisibility(View.GONE);
		toolbar_title_txt.setVisibility(View.GONE);
		toolbar_title_img.setVisibility(View.VISIBLE);

	}
	@Override
	public void onStart() {
		super.onStart();
		
		// Branch init
		branch = Branch.getInstance();
		// The session gets the activity's intent data, from which Branch reads a link that opened
		// the activity; the init callback does nothing.
		branch.initSession(new Branch.BranchReferralInitListener(){
			@Override
			public void onInitFinished(JSONObject referringParams, io.branch.referral.BranchError error) {
			}
		},getActivity().getIntent().getData(), getActivity());

		branch.loadRewards(new Branch.BranchReferralStateChangedListener() {
					@Override
					public void onStateChanged(boolean b, io.branch.referral.BranchError error) {
						// This callback can arrive after onDestroyView has set creditValue to
						// null, so the label is updated only while the view exists.
						totalCreditsVal = branch.getCredits();
						if(creditValue!=null)
							creditValue.setText("$"+""+totalCreditsVal);
					}
				});

	}
	/**
	 * Uses the dashboard's static instance, not getActivity, to turn on its loading indicator
	 * before a request.
	 */
	protected void showInProcess() {
		((ActivityDashboard) ActivityDashboard.getInstance()).showLoading(true);
	}

	/**
	 * Hides the loading indicator for both HTTP errors, where t is null, and network failures; t
	 * is not otherwise used.
	 */
	protected void showRetroFailure(Throwable t) {
		((ActivityDashboard) ActivityDashboard.getInstance()).showLoading(false);
	}

	/**
	 * A null body only hides the loader. Otherwise the data is kept in the field and saved to the
	 * dashboard, so the next onResume skips the request. The referral counts are then shown.
	 */
	protected void onResultSuccess(BeansCustomerInfoResult beansCustomerData) {
		((ActivityDashboard) ActivityDashboard
				.getInstance()).showLoading(false);
		if (beansCustomerData != null) {

			customerInfoBundleData = beansCustomerData;
			Bundle bundle = new Bundle();
			bundle.putParcelable(
					resources.getString(R.string.info_bundle_customer_data),
					beansCustomerData);
			((ActivityDashboard) getActivity())
					.saveSettingsState(bundle);
			acceptedTripValue.setText(customerInfoBundleData.getReferreeCount());
			bookedTripValue.setText(customerInfoBundleData.getReferredTripsCompleted());

		}

	}


}
