/*
 * Collects the customer's first name, last name and email after phone verification, validates them
 * and sends them as the second registration step. The user id comes from the login parcelable that
 * afterViews reads from the fragment arguments into beansAuthenticate. A submit runs
 * validationCheck, then apiCall, then presenter.registerComplete. The presenter callback
 * onRegisterSuccess then sends the push token through presenter.registerGCMToken. The callback
 * onTokenSuccess then saves the customer id, API key and token to default shared preferences and
 * opens the referral welcome screen or the dashboard, depending on the stored referred flag.
 */
package com.belronex.customer.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.RegistrationIntentService;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.interfaces.CompleteRegisterPresenterInteractor;
import com.belronex.customer.main.ActivityReferralWelcome_;
import com.belronex.customer.model.BeansAuthenticate;
import com.belronex.customer.model.BeansRegisterResponse;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.settings.UserAgreementRegistrationFragment_;
import com.belronex.customer.utility.Constants;
import com.belronex.customer.utility.Utilities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_signup_screen_complete)
public class RegistrationCompleteFragment extends Fragment {

    /**
     * Assigned in onCreate and refreshed in onResume; every string lookup in this class, including
     * the receiver's action check, reads it.
     */
    private Resources resources;

    /**
     * Filled in afterViews from the fragment arguments; its user id keys both presenter requests,
     * and its url and API key are saved in onTokenSuccess.
     */
    private BeansAuthenticate beansAuthenticate;

    private BeansRegisterResponse registerResponse;

    @ViewById
    ScrollView scrollMain;

    @ViewById
    RelativeLayout rlMain, rlHome, rlPromotion;

    @ViewById
    TextView txtAmount, txtBottomLine1, txtBottomLine2;

    @ViewById
    EditText edFname, edLname, edEmail, edCode;

    @ViewById
    LinearLayout llCode;

    @ViewById
    AppCompatButton btnNext;

    /**
     * Network Service Object
     */
    private NetworkService service;

    /**
     * Presenter Interactor
     */
    private CompleteRegisterPresenterInteractor presenter;


    /**
     * Matches the action against a string resource; it is registered in onCreate and unregistered
     * in onDestroy, so it is bound to the fragment's whole lifetime rather than to its view.
     */
    private BroadcastReceiver gcmTokenUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if( strAction != null && strAction.equals( resources.getString( R.string.notification_gcm_token_update ) ) ) {
            }
        }
    } ;

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gcmTokenUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gcmTokenUpdateReceiver, new IntentFilter( resources.getString( R.string.notification_gcm_token_update ) ));

        service = ApplicationData.getInstance().getNetworkService();
        // The presenter receives this fragment so it can call the protected callback methods
        // below.
        presenter = new CompleteRegistrationPresenter(this, service);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        resources = getActivity().getResources();
        // Runs on every resume, so the activity toolbar is hidden again each time this screen
        // returns to the foreground.
        setToolbar();
        super.onResume();
    }

    @AfterViews
    void afterViews(){
        rlPromotion.setVisibility(View.GONE);

        // getArguments() must be non-null and hold the login parcelable under info_bundle_login,
        // as the confirmation fragment supplies; otherwise the later user id lookups throw.
        beansAuthenticate = getArguments().getParcelable( resources.getString( R.string.info_bundle_login ));
        Utilities.isTripBooked = false;

        SpannableString riderAgreement1 = new SpannableString(resources.getString( R.string.register_complete_bottom_tap ));
        // Bolds characters 11 through 31 (the end index 32 is exclusive); the resource string must
        // be at least 32 characters long or setSpan throws, and any rewording needs new offsets.
        riderAgreement1.setSpan(new StyleSpan(Typeface.BOLD), 11, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtBottomLine1.setText(riderAgreement1);

        SpannableString ss = new SpannableString(resources.getString( R.string.register_complete_bottom_tap2 ));
        // Makes characters 25 through 47 clickable; the string must be at least 48 characters
        // long.
        ss.setSpan(new MyClickableSpan(resources.getString( R.string.register_complete_bottom_tap2 )), 25, 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtBottomLine2.setText(ss);
        // LinkMovementMethod is what delivers taps to the span's onClick; without it the link is
        // drawn but does nothing.
        txtBottomLine2.setMovementMethod(LinkMovementMethod.getInstance());
        txtBottomLine2.setHintTextColor(getActivity().getResources().getColor(R.color.color_white));

        edEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's GO action submits; returning false leaves the system's
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validationCheck();
                }
                return false;
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, with one message shown. All
     * emptiness checks come before the format checks. For example, a blank last name together with
     * digits in the first name reports only the last-name message.
     */
    private void validationCheck() {
        Utilities.hideKeyboard(edEmail, getActivity());
        if (edFname.getText().toString().trim().equals("")) {
            Utilities.showMessage(getActivity(), resources.getString( R.string.register_alert_fname ));
        } else if (edLname.getText().toString().trim().equals("")) {
            Utilities.showMessage(getActivity(), resources.getString( R.string.register_alert_lname ));
        } else if (edEmail.getText().toString().trim().equals("")) {
            Utilities.showMessage(getActivity(), resources.getString( R.string.register_alert_email ));
        } else if (!Utilities.isValidAlphbeticString(edFname.getText().toString().trim())) {
            Utilities.showMessage(getActivity(), resources.getString( R.string.register_fname_char_alert ));
        } else if (!Utilities.isValidAlphbeticString(edLname.getText().toString().trim())) {
            Utilities.showMessage(getActivity(), resources.getString( R.string.register_lname_char_alert ));
        } else if (!Utilities.isValidEmail(edEmail.getText().toString().trim())) {
            Utilities.showMessage(getActivity(), resources.getString( R.string.register_email_alert_valid ));
        } else {
            // Reached only when all six checks pass.
            apiCall();
        }
    }

    /********************************************************************************
     * Presenter Callback Methods
     ********************************************************************************/

    /**
     * Called to indicate that a request is in progress
     */
    protected void showInProcess() {
        ((ActivityRegistration)getActivity()).showLoading(true);
    }

    /**
     * Called by presenter when the request fails
     *
     * @param throwable Throwable object
     */
    protected void showRetroFailure(Throwable throwable) {
        ((ActivityRegistration)getActivity()).showLoading(false);
        // Hides the loader and shows a generic retry message; the throwable's details are not
        // shown to the user.
        Utilities.showMessage(getActivity(), resources.getString( R.string.app_try_again ));
    }

    /**
     * Called when server responds successfully
     *
     */
    protected void onRegisterSuccess() {
        ((ActivityRegistration)getActivity()).showLoading(false);

        // Connectivity is checked again before the second request. If the device is offline, the
        // loader is already hidden and the token step is not repeated by this code.
        if (Utilities.isNetworkConnected(getActivity())) {
            // Second request in the chain. It sends the push token held in Constants.GCM_ID, which
            // apiCall required to be non-empty before the first request.
            presenter.registerGCMToken( beansAuthenticate.getUserId(), new GCMUpdateModel( Constants.GCM_ID, resources.getString( R.string.app_type ) ) );
        } else {
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        }

    }

    /**
     * Picks the next screen from the referred flag. When the fragment is detached and
     * getActivity() is null, the method returns without navigating or saving anything.
     */
    protected void onTokenSuccess() {
        // The cast comes before the null check; casting null is legal in Java, so a detached
        // fragment still reaches the early return.
        ActivityRegistration activityRegistration = (ActivityRegistration) getActivity();
        Context context = getActivity();
        if (context == null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The referred flag picks the destination: referral welcome if true, dashboard otherwise.
        // rlHome uses the same rule.
        if( preferences.getBoolean( resources.getString( R.string.info_bundle_refferred ), false )) {
            if( activityRegistration instanceof ActivityRegistration ) {
                activityRegistration.startActivity(new Intent(getActivity(), ActivityReferralWelcome_.class));
                // Closing the registration activity keeps Back from returning to the signup
                // screens.
                getActivity().finish();
            }
        } else {
            if( activityRegistration instanceof ActivityRegistration ) {
                activityRegistration.startActivity(new Intent(getActivity(), ActivityDashboard_.class));
                getActivity().finish();
            }
        }

        // Runs after navigation; finish() only requests closing, so the activity is still
        // available here to open preferences.
        saveLoginInfoPreferences( beansAuthenticate.getUrl(), beansAuthenticate.getApiKey() );
    }

    /****************************************************************************************
     * Helper Methods
     *****************************************************************************************/

    /**
     * Helper to send registration data to server
     */
    private void apiCall() {

        // An empty token means push registration has not completed. No request is sent on this
        // path; the service is started and the user has to submit again.
        if( Constants.GCM_ID.equals("") ) {
            Utilities.showMessage(getActivity(), resources.getString( R.string.register_alert_server ));

            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            getActivity().startService(intent);
        } else {
            if (Utilities.isNetworkConnected(getActivity())) {
                // Sends the trimmed values; the referral code field is not part of this request.
                presenter.registerComplete( beansAuthenticate.getUserId(), new CompleteRegisterModel( edFname.getText().toString().trim(), edLname.getText().toString().trim(), edEmail.getText().toString().trim() ) );
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }

        }

    }

    /**
     * Hide the toolbar for this screen
     */
    private void setToolbar() {
        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The activity layout must contain a Toolbar with id toolbar, or this line throws.
        toolbar.setVisibility(View.GONE);
    }

    /********************************************************************************
     * Events
     ********************************************************************************/

    /**
     * Call when next button is clicked
     */
    @Click
    void btnNext() {
        // Same validation path as the GO action on the email field.
        validationCheck();
    }

    @Click
    void rlHome() {
        // Navigates with the same referred-flag rule as onTokenSuccess, but skips both requests
        // and saves no login information.
        ActivityRegistration activityRegistration = (ActivityRegistration) getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if( preferences.getBoolean( resources.getString( R.string.info_bundle_refferred ), false ) ) {
            if (activityRegistration instanceof ActivityRegistration) {
                activityRegistration.startActivity(new Intent(getActivity(), ActivityReferralWelcome_.class));
                getActivity().finish();
            }
        } else {
            if (activityRegistration instanceof ActivityRegistration) {
                activityRegistration.startActivity(new Intent(getActivity(), ActivityDashboard_.class));
                getActivity().finish();
            }
        }
    }

    /**
     * Setup json object as per server requirement
     *
     * @return the json object, or null if it could not be built
     */
    private JSONObject prepareEmailJsonObject() {
        // Keys come from string resources; the code entry is added only when the trimmed field is
        // non-blank, and a JSONException yields null instead of a partial object.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(resources.getString( R.string.json_key_fname ), edFname.getText().toString().trim());
            object.put(resources.getString( R.string.json_key_lname ), edLname.getText().toString().trim());
            object.put(resources.getString( R.string.json_key_emailaddress ), edEmail.getText().toString().trim());
            if (edCode.getText().toString().trim() != null && !edCode.getText().toString().trim().equals(""))
                object.put(resources.getString( R.string.json_key_code ), edCode.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Setup json object as per server requirement
     *
     * @return the json object, or null if it could not be built
     */
    private JSONObject prepareGCMJsonObject() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // Holds the same token and app type pair that onRegisterSuccess passes in
            // GCMUpdateModel.
            object.put( resources.getString( R.string.json_key_push_token ), Constants.GCM_ID );
            object.put( resources.getString( R.string.json_key_app_type ), resources.getString( R.string.app_type ) );
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Save login information
     *
     * @param strCustomer Customer URL whose last path segment is the customer ID
     * @param strApiKey API key
     */
    private void saveLoginInfoPreferences(String strCustomer, String strApiKey) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor edit = preferences.edit();
        // Stores only the last path segment of the url, as produced by getCustomerId.
        edit.putString( resources.getString( R.string.app_pref_customer_id ), getCustomerId(strCustomer) );
        edit.putString( resources.getString( R.string.app_api_key ), strApiKey );

        edit.putString(resources.getString(R.string.app_gcm_key), Constants.GCM_ID);

        // apply() writes to disk asynchronously, so the UI thread does not wait for the write.
        edit.apply();
    }

    /**
     * The loop only assigns at the last index, so the result is the final element of the split.
     * For example, "customers/42" splits to ["customers","42"] and gives "42"; "customers/42/"
     * also gives "42", because split drops trailing empty strings.
     */
    private String getCustomerId(String strUserId) {
        String strId = null;
        String[] x = strUserId.split("/");
        for( int index = 0; index < x.length; index++ ) {
            if( index == x.length - 1 ) {
                strId = x[index];
                break;
            }
        }
        return strId;
    }

    class MyClickableSpan extends ClickableSpan {

        public MyClickableSpan(String substring) {
            super();
        }

        @Override
        public void onClick(View textView) {
            // Hides the keyboard before the agreement screen is pushed over this one.
            Utilities.hideKeyboard( edEmail, getActivity() );

            ActivityRegistration activityRegistration = (ActivityRegistration) getActivity();

            if( activityRegistration instanceof ActivityRegistration ) {
                activityRegistration.injectNewFragment(new UserAgreementRegistrationFragment_(), resources.getString(R.string.fragment_tag_useragreement_registration), true, true);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link styling with the blue agreement color and an underline.
            ds.setColor(getActivity().getResources().getColor(R.color.registration_agreement_color_blue));
            ds.setUnderlineText(true);
        }
    }

}
