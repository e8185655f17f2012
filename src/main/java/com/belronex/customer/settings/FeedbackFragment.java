/*
 * Collects free-text feedback and submits it through FeedbackPresenter, using the customer id
 * taken from default shared preferences. onCreate builds the presenter and caches the activity's
 * resources. onResume refreshes those resources and sets the shared toolbar to show only a title
 * and a back button. Tapping rlSubmit trims the text, rejects empty input, checks the network,
 * turns loading on and calls submitFeedback. The presenter then calls onFeedbackSuccess, which
 * hides loading and goes back, or showRetroFailure.
 */
package com.belronex.customer.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.FeedbackPresenterInteractor;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feedback)
public class FeedbackFragment   extends Fragment    {

    private FeedbackPresenterInteractor presenter;
    private NetworkService service;
    /**
     * setToolbar and rlSubmit read this, so it must be set in onCreate before either of them runs.
     */
    private Resources resources;

    private String tripDetailsData;

    @ViewById
    EditText    edFeedback;
    @ViewById
    RelativeLayout rlSubmit;


    /**
     * Fragments need a public no-argument constructor so that the framework can recreate them.
     */
    public FeedbackFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes through unchanged; the view comes from the layout named in @EFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        resources = getActivity().getResources();

        service = ApplicationData.getInstance().getNetworkService();
        presenter = new FeedbackPresenter(this,service);
    }

    @Override
    public void onResume() {

        resources = getActivity().getResources();
        setToolbar();
        super.onResume();
    }

    @Override
    public void onPause() {
        Utilities.hideKeyboard(edFeedback,getActivity());
        super.onPause();
    }

    @AfterViews
    void    afterViews  () {

    }

    /**
     * Called by the presenter before it enqueues the call; by then rlSubmit has already turned
     * loading on.
     */
    protected  void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * There is no pending flag on this screen, so this hides the loading indicator and tells the
     * user that the feedback was not sent.
     */
    protected  void showRetroFailure(Throwable t) {
        ActivityDashboard.getInstance().showLoading(false);
        // The isAdded check avoids calling getResources on a detached fragment, which would throw
        // IllegalStateException.
        if (isAdded()) {
            Utilities.showMessage(getActivity(), getResources().getString(R.string.app_try_again));
        }
    }

    /**
     * No success message is shown; the screen hides loading and returns through the dashboard. The
     * instanceof test is false when the fragment is detached and getActivity() is null.
     */
    protected void onFeedbackSuccess() {

        ActivityDashboard.getInstance().showLoading(false);

        ActivityDashboard dashboard = (ActivityDashboard) getActivity();

        if (dashboard instanceof ActivityDashboard) {
            dashboard.customBackPressed();
        }
    }

    @Click
    void    rlSubmit()  {

        // Input is trimmed before the empty check, so input of only spaces is rejected, and "
        // Great " is sent as "Great".
        if(edFeedback.getText().toString().trim().equals("")) {
            Utilities.showMessage(getActivity(),"Please enter your feedback");
        }
        else {
            if (Utilities.isNetworkConnected(getActivity())) {

                ((ActivityDashboard)getActivity()).showLoading(true);

                // The customer id falls back to "" when the preference is missing.
                presenter.submitFeedback(new FeedbackModel(edFeedback.getText().toString().trim()), PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getString(resources.getString(R.string.app_pref_customer_id), ""));

            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
        }
    }

    /**
     * The done text is hidden here, because submission goes through rlSubmit rather than the
     * toolbar.
     */
    private void setToolbar() {
        Toolbar toolbar =   (Toolbar)   getActivity().findViewById(R.id.toolbar);

        ImageView toolbar_img_add   =   (ImageView)     toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back =   (RelativeLayout)    toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img =   (ImageView)     toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt  =   (TextView)  toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt   =   (TextView)  toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.GONE);

        toolbar_title_txt.setText(resources.getString(R.string.feedback_setting_title));

        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityDashboard   dashboard   =   (ActivityDashboard) getActivity();

                dashboard.customBackPressed();
            }
        });
    }
}
