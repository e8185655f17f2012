/*
 * Lets the user enter a coupon code and checks it through a presenter, showing the host activity's
 * loading overlay while the request runs. onCreate builds the presenter from the application's
 * network service, and onResume marks the fragment active and sets up the shared toolbar. The
 * presenter reports back through showInProcess, showRetroFailure and showAmountInfo. An accepted
 * coupon is stored on the host activity and the screen then goes back; a rejected one shows a
 * message. The active flag stops results that arrive after onPause from being stored or from
 * navigating.
 */
package com.belronex.customer.invite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import android.widget.Toast;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.interfaces.ReferralCouponPresenterInteractor;
import com.belronex.customer.model.BeansRedeemAmount;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_coupon_code)
public class ReferralCouponFragment extends Fragment {

    @ViewById
    EditText edCoupon;

    @ViewById
    RelativeLayout rlCheckCode;
    @ViewById
    TextView txtTerms;


    /**
     * Created in onCreate with this fragment as its view, so every presenter callback lands on
     * this instance.
     */
    private ReferralCouponPresenterInteractor presenter;
    private NetworkService service;
    private ProgressDialog progressDialog;

    private Resources resources;
    /**
     * True only between onResume and onPause; showAmountInfo checks it before it acts on a result.
     */
    private boolean IS_FRAGMENT_ACTIVE=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached because the click handlers, the toolbar setup and the presenter callbacks all
        // read strings from it.
        resources=getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        presenter =new ReferralCouponPresenter(this,service);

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
        // Read again on each resume from the current activity.
        resources=getActivity().getResources();
        IS_FRAGMENT_ACTIVE=true;
        // The toolbar belongs to the activity and other screens change it too, so it is set up
        // again each time this screen resumes.
        setToolbar();
        super.onResume();
    }

    @Override
    public void onPause() {
        IS_FRAGMENT_ACTIVE=false;
        // Hides the soft keyboard tied to the coupon field before the screen goes to the
        // background.
        Utilities.hideKeyboard(edCoupon,getActivity());
        super.onPause();
    }

    @AfterViews
    void afterViews() {


    }

    /**
     * Goes through the static getInstance and not getActivity, so it shows the overlay on
     * whichever activity instance was created last.
     */
    protected void showInProcess() {
        NewTripReferralActivity.getInstance().showLoading(true);
    }

    /**
     * The throwable is ignored; a failure only hides the overlay and shows no message.
     */
    protected void showRetroFailure(Throwable throwable) {
        NewTripReferralActivity.getInstance().showLoading(false);
    }


    @Click
    void rlCheckCode() {

        Utilities.hideKeyboard(edCoupon,getActivity());

        // The text is trimmed, so input that is only whitespace counts as empty: a toast is shown
        // and no request is sent.
        if (edCoupon.getText().toString().trim()
                .equals("")) {
            Toast.makeText(getActivity(),
                    resources.getString(R.string.referrel_alert_coupon),
                    Toast.LENGTH_SHORT).show();
        }
        else {

            // check network availability
            if (Utilities.isNetworkConnected(getActivity())) {

                // The customer ID comes from the default shared preferences and is an empty string
                // if it was never stored; only the coupon text is trimmed.
                presenter.validateCoupon(edCoupon.getText().toString().trim(), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.app_pref_customer_id),""));



            } else {
                // When offline nothing is sent and the overlay is never shown.
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
        }

    }

    @Click
    void txtTerms() {
        Uri uri = Uri.parse("http://app.example/promos");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void setToolbar() {

        // Changes the activity's shared toolbar so this screen shows only the back button and a
        // text title.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.GONE);
        toolbar_title_txt.setText(resources.getString(R.string.toolbar_title_couponcode));

        // Routes the toolbar back button through customBackPressed, so it follows the activity's
        // back rules.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewTripReferralActivity referralActivity= (NewTripReferralActivity) getActivity();
                if(referralActivity instanceof NewTripReferralActivity)
                {
                    referralActivity.customBackPressed();

                }
            }
        });

    }


    /**
     * The overlay is hidden in every case. If the fragment is active, a non-null result resets
     * redeemAmount to 0, is stored on the activity, and then triggers back navigation. A null
     * result, which the presenter sends for a bad request, shows the invalid-coupon message
     * instead.
     */
    protected void showAmountInfo(BeansRedeemAmount beansRedeemAmount) {
        NewTripReferralActivity.getInstance().showLoading(false);
        if (IS_FRAGMENT_ACTIVE) {
            if(beansRedeemAmount!=null)
            {
                NewTripReferralActivity.getInstance().redeemAmount=0;

                NewTripReferralActivity.getInstance().beansRedeemAmount=beansRedeemAmount;
                NewTripReferralActivity referralActivity= (NewTripReferralActivity) getActivity();
                if(referralActivity instanceof NewTripReferralActivity)
                {
                    referralActivity.customBackPressed();

                }

            }
            else
            {
                Utilities.showMessage(getActivity(), resources.getString(R.string.referrel_invalid_coupon));
            }

        }
    }


}
