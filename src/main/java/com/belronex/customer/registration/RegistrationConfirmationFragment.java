/*
 * Verifies the passcode sent to the phone, which is the first registration step before the name
 * and email screen. The phone number comes from the activity. A coupon code stored in preferences,
 * or received by local broadcast while the screen is resumed, is written into the passcode field.
 * A successful verification stores the login parcelable and saves the API key. A customer who is
 * not referred then goes straight to RegistrationCompleteFragment. For a referred customer the
 * presenter sends a referral update first, and onReferralUpdate navigates once IS_BRANCH is set.
 * Every presenter callback does nothing unless IS_FRAGMENT_ACTIVE is true.
 */
package com.belronex.customer.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.interfaces.ConfirmRegisterPresenterInteractor;
import com.belronex.customer.model.BeansAuthenticate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates RegistrationConfirmationFragment_ from this annotation to inflate
 * the layout and bind edPasscode.
 */
@EFragment(R.layout.fragment_signup_screen_second)
public class RegistrationConfirmationFragment extends Fragment {

    private Resources resources;

    private BeansAuthenticate beansAuthenticate;

    @ViewById
    EditText edPasscode;

    /**
     * Read from the activity in afterViews; both the verify and the resend requests send it.
     */
    private String strPhone;
    /**
     * Set true only on the referred path of onVerifyResult; onReferralUpdate navigates only while
     * it is true.
     */
    private boolean IS_BRANCH = false;
    /**
     * True from onResume until onStop; callbacks arriving outside that window are ignored,
     * including the loader toggle.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;

    /**
     * Network Service Object
     */
    private NetworkService service;

    /**
     * Presenter Interactor
     */
    private ConfirmRegisterPresenterInteractor presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();

        service = ApplicationData.getInstance().getNetworkService();
        presenter = new ConfirmRegistrationPresenter(this, service);
    }

    @Override
    public void onStop() {
        // Cleared first, so any presenter result arriving after this point is dropped.
        IS_FRAGMENT_ACTIVE = false;
        LocalBroadcastManager.getInstance( getActivity() ).unregisterReceiver( couponSetReceiver );
        super.onStop();
    }

    @Override
    public void onResume() {
        IS_FRAGMENT_ACTIVE = true;
        resources = getActivity().getResources();
        setToolbar();
        // LocalBroadcastManager adds one entry per registerReceiver call. Without this unregister,
        // a pause/resume cycle with no stop would deliver each coupon broadcast twice.
        LocalBroadcastManager.getInstance( getActivity() ).unregisterReceiver( couponSetReceiver );
        LocalBroadcastManager.getInstance( getActivity() ).registerReceiver( couponSetReceiver, new IntentFilter( resources.getString( R.string.coupon_code_update )) );
        super.onResume();
    }

    @AfterViews
    void afterViews() {
        IS_BRANCH = false;

        ActivityRegistration activityRegistration = (ActivityRegistration) getActivity();
        if(activityRegistration instanceof ActivityRegistration) {
            strPhone = activityRegistration.getStrPhone();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Prefills a coupon saved earlier, for example by couponSetReceiver; the empty default
        // means none is stored.
        if(!preferences.getString( resources.getString( R.string.info_bundle_coupon_code ), "" ).equals("")) {
            edPasscode.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.info_bundle_coupon_code), ""));
        }

        edPasscode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The NEXT action submits; returning false keeps the system's default handling for
                // it.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    apiCall();
                }
                return false;
            }
        });

    }

    /********************************************************************************
     * Presenter Callback Methods
     ********************************************************************************/

    /**
     * Called to indicate that a request is in progress
     */
    protected void showInProcess() {
        if( IS_FRAGMENT_ACTIVE ) {
            ((ActivityRegistration) getActivity()).showLoading(true);
        }
    }

    /**
     * Called by presenter when the request fails
     *
     * @param throwable Throwable object
     */
    protected void showRetroFailure(Throwable throwable) {
        if( IS_FRAGMENT_ACTIVE ) {
            ((ActivityRegistration) getActivity()).showLoading(false);
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
        }
    }

    /**
     * Called when the passcode has been resent successfully
     *
     */
    protected void onPasscodeResend() {
        if( IS_FRAGMENT_ACTIVE ) {
            ((ActivityRegistration) getActivity()).showLoading(false);
            Utilities.showMessage(getActivity(), resources.getString(R.string.register_code_success));
        }
    }

    /**
     * Called when referral code has been updated successfully
     */
    protected void onReferralUpdate() {
        if( IS_FRAGMENT_ACTIVE ) {
            ((ActivityRegistration) getActivity()).showLoading(false);
            // beansAuthenticate was stored by onVerifyResult before the referral request, so the
            // next screen receives the verified login.
            if (IS_BRANCH) {
                Utilities.hideKeyboard(edPasscode, getActivity());
                ActivityRegistration activityRegistration = (ActivityRegistration) getActivity();
                if (activityRegistration instanceof ActivityRegistration) {
                    Bundle argument = new Bundle();
                    argument.putParcelable(resources.getString(R.string.info_bundle_login), beansAuthenticate);

                    activityRegistration.injectNewFragment(new RegistrationCompleteFragment_(), resources.getString(R.string.fragment_tag_registrationcomplete), true, true, argument);
                }
            }
        }
    }

    /**
     * Called with the result of passcode verification
     *
     */
    protected void onVerifyResult(BeansAuthenticate beansAuthenticate) {
        if( IS_FRAGMENT_ACTIVE ) {
            ((ActivityRegistration) getActivity()).showLoading(false);
            // A non-null url is required because the next screen saves its last path segment as
            // the customer id.
            if (beansAuthenticate != null && beansAuthenticate.getUrl() != null) {
                this.beansAuthenticate = beansAuthenticate;
                // The api key is saved on every successful verification, before the referral
                // update below, whose Authorization header is built from it.
                saveLoginInfoPreferences(beansAuthenticate.getApiKey());
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // A customer who is not referred continues at once. A referred customer first
                // sends the referrer's key, and navigation waits for onReferralUpdate.
                if (!preferences.getBoolean(resources.getString(R.string.info_bundle_refferred), false)) {
                    IS_BRANCH = false;
                    Utilities.hideKeyboard(edPasscode, getActivity());
                    ActivityRegistration activityRegistration = (ActivityRegistration) getActivity();
                    if (activityRegistration instanceof ActivityRegistration) {
                        Bundle argument = new Bundle();
                        argument.putParcelable(resources.getString(R.string.info_bundle_login), beansAuthenticate);

                        activityRegistration.injectNewFragment(new RegistrationCompleteFragment_(), resources.getString(R.string.fragment_tag_registrationcomplete), true, true, argument);
                    }
                } else {
                    IS_BRANCH = true;
                    if (Utilities.isNetworkConnected(getActivity())) {
                        // The referrer API key defaults to empty when none is stored.
                        presenter.referralUpdate(beansAuthenticate.getUserId(), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.info_bundle_referer_apikey), ""));
                    } else {
                        Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                    }
                }
            } else {
                // Covers both a null result and a result without a url.
                Utilities.showMessage(getActivity(), resources.getString(R.string.register_code_tryagain));
            }
        }

    }

    /****************************************************************************************
     * Helper Methods
     *****************************************************************************************/

    /**
     * Save the API key
     *
     * @param strApiKey API key
     */
    private void saveLoginInfoPreferences(String strApiKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString( resources.getString( R.string.app_api_key ), strApiKey );

        edit.apply();
    }

    /**
     * Helper to send the passcode to server for verification
     */
    private void apiCall() {
        if ( Utilities.isEmpty( edPasscode.getText().toString() ) ) {
            Utilities.showMessage(getActivity(), resources.getString(R.string.register_phone_alert));
        } else if (Utilities.isNetworkConnected(getActivity())) {
            // The passcode is sent untrimmed, unlike the fields on the completion screen.
            presenter.verifyPasscode(new ConfirmPasscodeModel(strPhone, edPasscode.getText().toString()));
        } else {
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        }
    }

    /**
     * Set up toolbar for this screen
     */
    private void setToolbar() {
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar is shown with the back and done controls and the image title; the text title
        // is filled in but stays hidden.
        toolbar.setVisibility(View.VISIBLE);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_done_txt.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.GONE);
        toolbar_title_img.setVisibility(View.VISIBLE);
        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_title_agreement));

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityRegistration)getActivity()).customBackPressed();
            }
        });
        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done submits through the same path as the NEXT key.
                apiCall();
            }
        });
    }

    /**
     * Saves the received coupon and writes it into the passcode field, so it is both shown now and
     * prefilled on a later afterViews.
     */
    private BroadcastReceiver couponSetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if( strAction != null && strAction.equals( resources.getString( R.string.coupon_code_update ) ) ) {
                saveCouponPreferences(context, intent.getStringExtra( resources.getString( R.string.info_bundle_coupon_value ) ));
                // The coupon goes into the field that apiCall sends as the passcode.
                edPasscode.setText(intent.getStringExtra( resources.getString( R.string.info_bundle_coupon_value ) ));
            }
        }
    } ;

    /********************************************************************************
     * Events
     ********************************************************************************/

    @Click
    void btnResend() {
        if (Utilities.isNetworkConnected(getActivity())) {
            // Asks the server to resend the code to the same strPhone used for verification.
            presenter.sendPasscode(new PasscodeModel(strPhone));
        } else {
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        }
    }

    /**
     * Save information regarding Discount Coupon
     *
     * @param strCode Coupon Code
     */
    private void saveCouponPreferences(Context context, String strCode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        // Uses the key that afterViews reads for prefilling.
        edit.putString( resources.getString( R.string.info_bundle_coupon_code ), strCode );

        edit.apply();
    }

}
