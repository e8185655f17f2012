/*
 * Lets the user edit the emergency contact found in the customer data passed as an argument, and
 * saves it through EmergencyContactPresenter. init fills the four fields from the "customer_data"
 * parcelable. On each resume, the activity's shared toolbar is set up, and its Save text runs
 * validation. If the device is online and no request is in flight, Save sends the model with the
 * customer id read from default shared preferences. The presenter reports back through
 * showInProcess, showRetroFailure and onInfoUpdated. IS_FRAGMENT_ACTIVE decides whether a success
 * is shown at once or deferred to the next onResume through IS_UPDATE_PENDING.
 */
package com.belronex.customer.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.EmergencyContactPresenterInteractor;
import com.belronex.customer.model.BeansCustomerInfoResult;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_emergenct_contact)
public class EmergencyContactFragment extends Fragment {


    private EmergencyContactPresenterInteractor presenter;
    private NetworkService service;

    /**
     * True from onResume until onPause. The network callbacks read it so that they show messages
     * or navigate only while the screen is in front.
     */
    private boolean IS_FRAGMENT_ACTIVE =  false;

    @ViewById
    ImageView imgProfile;

    @ViewById
    EditText edFname;

    @ViewById
    EditText edLname;

    @ViewById
    EditText edPhone;

    @ViewById
    EditText edEmail;

    /**
     * Set just before updateProfile and cleared only by showRetroFailure. While it is true, taps
     * on Save are ignored without any message.
     */
    private boolean isRequestProcessing = false;
    /**
     * Set when the update succeeds while the screen is paused; the next onResume finishes it.
     */
    private boolean IS_UPDATE_PENDING = false;

    /**
     * Stays null, and the fields stay empty, when the argument is absent; the fields also stay
     * empty when it has no emergency contact.
     */
    private BeansCustomerInfoResult customerInfo = null;

    @Override
    public void onResume() {

        setToolbar();

        // This is set before the pending check, so the onInfoUpdated call below passes its active
        // test instead of deferring again.
        IS_FRAGMENT_ACTIVE  =   true;
        super.onResume();
        if (IS_UPDATE_PENDING) {
            // The flag is cleared first; because the screen is now active, onInfoUpdated will not
            // set it again.
            IS_UPDATE_PENDING = false;
            onInfoUpdated();
        }
    }

    @Override
    public void onPause() {

        IS_FRAGMENT_ACTIVE  =   false;
        Utilities.hideKeyboard(edFname,getActivity());
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        service = ApplicationData.getInstance().getNetworkService();
        // The presenter keeps a reference to this fragment and calls its protected callbacks when
        // the request finishes.
        presenter = new EmergencyContactPresenter(this,service);
        isRequestProcessing = false;
    }

    @AfterViews
    void init() {

        // This requires arguments to have been set; a null Bundle here throws
        // NullPointerException.
        customerInfo = getArguments().getParcelable("customer_data");

        if (customerInfo != null && customerInfo.getEmergencyContact() != null) {
            edEmail.setText(customerInfo.getEmergencyContact().getEmailAddress());
            edFname.setText(customerInfo.getEmergencyContact().getFirstName());
            edLname.setText(customerInfo.getEmergencyContact().getLastName());
            edPhone.setText(customerInfo.getEmergencyContact().getPhoneNumber());
        }
    }

    /**
     * Runs on every resume because the toolbar belongs to the activity, and other screens change
     * its visibility, text and listeners.
     */
    private void setToolbar() {
        Toolbar toolbar =   (Toolbar)   getActivity().findViewById(R.id.toolbar);

        ImageView toolbar_img_add   =   (ImageView)     toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back =   (RelativeLayout)    toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img =   (ImageView)     toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt  =   (TextView)  toolbar.findViewById(R.id.toolbar_title_txt);
        TextView  toolbar_done_txt  =   (TextView)  toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_done_txt.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);

        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_title_emergency));
        toolbar_done_txt.setText("Save");

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utilities.hideKeyboard(edFname,getActivity());

                // The instanceof test is false when getActivity() returns null, so nothing happens
                // once the fragment is detached.
                ActivityDashboard   dashboard   =   (ActivityDashboard) getActivity();

                if(dashboard    instanceof  ActivityDashboard) {
                    dashboard.customBackPressed();
                }
            }
        });

        toolbar_done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utilities.hideKeyboard(edFname,getActivity());


                // Checks run in order: first name, then last name, then email, and only the first
                // failure shows a toast. Phone may be left empty, and text is not trimmed, so a
                // field of spaces passes. For example, first "Ann" with an empty last name shows
                // "Please enter last name".
                if(edFname.getText().toString().equals("")) {
                    Toast.makeText(getActivity(),"Please enter first name",Toast.LENGTH_SHORT).show();
                }
                else if(edLname.getText().toString().equals("")) {
                    Toast.makeText(getActivity(),"Please enter last name",Toast.LENGTH_SHORT).show();
                }
                else if(edEmail.getText().toString().equals("")) {
                    Toast.makeText(getActivity(),"Please enter email",Toast.LENGTH_SHORT).show();
                }
                else {

                    if (!isRequestProcessing) {
                        if (Utilities.isNetworkConnected(getActivity())) {

                            isRequestProcessing = true;

                            // The customer id is stored under the key from app_pref_customer_id
                            // and becomes "" if nothing is stored.
                            presenter.updateProfile(getEmergencyModel(), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getActivity().getResources().getString(R.string.app_pref_customer_id), ""));

                        } else {
                            Utilities.showMessage(getActivity(), "No network available");
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the request body by wrapping one inner model made from the field texts, in the order
     * first name, last name, email, phone.
     */
    private EmergencyContactModel getEmergencyModel() {

        EmergencyContactModel  emergencyContactModel   = new EmergencyContactModel();
        EmergencyContactInnerModel  model = new EmergencyContactInnerModel(edFname.getText().toString(),edLname.getText().toString(),edEmail.getText().toString(),edPhone.getText().toString());
        emergencyContactModel.setEmergencyContact(model);

        return emergencyContactModel;
    }

    /**
     * The presenter calls this before it enqueues the request.
     */
    protected  void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }
    /**
     * Hides loading and clears isRequestProcessing so Save works again. The retry message appears
     * only while active. t is null when the server answered with a non-OK status.
     */
    protected  void showRetroFailure(Throwable t) {
        isRequestProcessing = false;
        ActivityDashboard.getInstance().showLoading(false);
        if (IS_FRAGMENT_ACTIVE) {
            Utilities.showMessage(getActivity(), getResources().getString(R.string.app_try_again));
        }
    }

    /**
     * Loading is hidden in both cases. If the screen is paused, the success is parked in
     * IS_UPDATE_PENDING; otherwise a message is shown and the dashboard goes back.
     */
    protected void onInfoUpdated() {

        ActivityDashboard.getInstance().showLoading(false);
        if (!IS_FRAGMENT_ACTIVE) {
            IS_UPDATE_PENDING = true;
            return;
        }
        Utilities.showMessage(getActivity(),"Sucessfully updated");

        ActivityDashboard   dashboard   =   (ActivityDashboard) getActivity();


        if(dashboard    instanceof  ActivityDashboard) {
            dashboard.saveSettingsState(null);
            dashboard.customBackPressed();
        }

    }
}
