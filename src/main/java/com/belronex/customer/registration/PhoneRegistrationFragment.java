/*
 * First registration screen: it collects a phone number, turns it into an international string and
 * asks the server to send a passcode to it. Both the keyboard's Next action and the toolbar's next
 * text call apiCall, which checks the input and the network, then hands a PasscodeModel to
 * PhoneRegistrationPresenter. The presenter answers through showInProcess, showRetroFailure or
 * onResultSuccess, which toggle the host ActivityRegistration's loading overlay; on success the
 * number is stored in preferences and on the activity before the confirmation fragment replaces
 * this one. Each callback casts getActivity() to ActivityRegistration, so the fragment must be
 * hosted by that activity.
 */
package com.belronex.customer.registration;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.interfaces.PhoneRegisterPresenterInteractor;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Create Phone Number Fragment.
 */

@EFragment(R.layout.fragment_signup_screen_first)
public class PhoneRegistrationFragment extends Fragment {
    @ViewById
    EditText edPhone;

    private Resources resources;
    private PhoneRegisterPresenterInteractor presenter;
    private NetworkService service;
    /**
     * Prefix put in front of the digits the user types; the input field itself carries no country
     * code.
     */
    private String COUNTRY_CODE = "+1";

    /**
     * Last submitted number, kept so onResultSuccess saves and passes on the same value that was
     * sent.
     */
    private String strPhone;

    public PhoneRegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        // One presenter per fragment instance, with this fragment as its view.
        presenter = new PhoneRegistrationPresenter(this, service);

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
    public void onResume() {
        // Resources are fetched again from the current activity on every resume.
        resources = getActivity().getResources();
        setToolbar();

        super.onResume();
    }

    @AfterViews
    void afterViews() {
        // Runs when the view is built, so each new view of this screen empties the coupon code
        // entry.
        clearCouponPreferences();
        // Formats the number as it is typed, adding the punctuation that apiCall later strips.
        edPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        edPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                if (arg1 == EditorInfo.IME_ACTION_NEXT) {
                    apiCall();
                }
                // Returning false lets the keyboard still do its default Next handling after the
                // request starts.
                return false;
            }
        });
    }

    /**
     * Validate the phone number, strip its formatting and request a passcode
     */
    private void apiCall() {
        if (Utilities.isEmpty(edPhone.getText().toString())) {
            // With no attached activity the empty-input message is skipped and nothing happens.
            if (getActivity() != null)
                Utilities.showMessage(getActivity(), resources.getString(R.string.register_phone_alert));
        } else {
            if (getActivity() != null) {
                if (Utilities.isNetworkConnected(getActivity())) {
                    // Parentheses and dashes become spaces, then all spaces are removed: "(555)
                    // 123-4567" gives "5551234567", sent as "+15551234567". Other characters, such
                    // as dots or a typed plus sign, are kept.
                    strPhone = COUNTRY_CODE + edPhone.getText().toString().replace('(', ' ').replace(')', ' ').replace('-', ' ').replaceAll(" ", "");
                    presenter.sendPasscode(new PasscodeModel(strPhone));
                } else {
                    Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                }
            }
        }

    }

    protected void showInProcess() {
        ((ActivityRegistration) getActivity()).showLoading(true);
    }

    protected
    void showRetroFailure(Throwable throwable) {
        ((ActivityRegistration) getActivity()).showLoading(false);
        // The throwable is not read, so a bad status and a network error show the same try-again
        // message.
        Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
    }

    protected
    void onResultSuccess() {
        ((ActivityRegistration) getActivity()).showLoading(false);
        Utilities.hideKeyboard(edPhone, getActivity());
        // Stores the submitted phone number under the braintree token key.
        saveBraintreePreferences(strPhone);

        // setStrPhone runs before the transaction so the activity already holds the number when
        // the confirmation fragment starts; the new fragment goes on the back stack with the slide
        // animations.
        ActivityRegistration activity = ((ActivityRegistration) getActivity());
        if (activity instanceof ActivityRegistration) {

            ((ActivityRegistration) getActivity()).setStrPhone(strPhone);
            ((ActivityRegistration) getActivity()).injectNewFragment(new RegistrationConfirmationFragment_()
                    , resources.getString(R.string.fragment_tag_confirmationregistration), true, true);
        }
    }

    /**
     * Set toolbar custom image
     */
    private void setToolbar() {
        // The toolbar lives in the activity layout, so this screen sets each view's visibility and
        // its own click listeners on every resume.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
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
        toolbar_done_txt.setText(resources.getString(R.string.app_title_next));

        // For this fragment's tag, ActivityRegistration's back handling opens the welcome intro
        // and finishes the activity, unless the loading overlay is showing, in which case back
        // does nothing.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityRegistration) getActivity()).customBackPressed();
            }
        });

        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiCall();
            }
        });
    }

    /**
     * Save Braintree Token into application preferences
     *
     * @param braintreeToken String Braintree token
     */
    private void saveBraintreePreferences(String braintreeToken) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(resources.getString(R.string.info_bundle_braintree_token), braintreeToken);
        editor.apply();
    }

    /**
     * Clear coupon code preferences.
     */
    private void clearCouponPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        // Overwrites the entry with an empty string rather than removing it, so later reads still
        // find the key present.
        editor.putString(resources.getString(R.string.info_bundle_coupon_code), "");
        editor.apply();
    }

}
