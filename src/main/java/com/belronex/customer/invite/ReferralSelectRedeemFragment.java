/*
 * Shows a driver's bid summary, lets the user apply either Branch referral credits or a coupon to
 * the projected trip cost, and then books the trip. The current selection lives in fields on
 * NewTripReferralActivity's instance (redeemAmount, beansRedeemAmount). The coupon and credit
 * screens opened from here, and the Branch reward callback, all feed those fields, and
 * setUpDiscountInfo reads them back only while this fragment is resumed. Booking follows one of
 * two paths. With a credit amount, presenter.redeemCredit is called. Otherwise a payment token is
 * fetched and the Braintree drop-in is started with request code 1, and its nonce, plus any coupon
 * id, goes to presenter.acceptBid. The protected result methods each hide the host's loading
 * indicator before updating views or showing a dialog.
 */
package com.belronex.customer.invite;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.customviews.AveRomanTextView;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.interfaces.AcceptBidPresenterInteractor;
import com.belronex.customer.model.BeansRedeemAmount;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_trip_discount)
public class ReferralSelectRedeemFragment extends Fragment {
    /**
     * Built in onCreate from this fragment and the app's network service; rlBottom and
     * onActivityResult send their requests through it.
     */
    private AcceptBidPresenterInteractor presenter;
    private NetworkService service;
    /**
     * Taken from the host in onCreate and replaced on a New_Bid event; stays null if the host
     * instance was missing, and then afterViews skips initViews.
     */
    BidInfo bidInfo;
    /**
     * Coupon copied from the host; onActivityResult sends its id and discount type with the bid
     * only when it is non-null and its id is non-empty.
     */
    public BeansRedeemAmount beansRedeemAmount;
    /**
     * Holds whichever alert was shown last; each new dialog replaces the reference.
     */
    private AlertDialog dialog;

    private Resources resources;

    /**
     * Null until the generated subclass binds views, so they may only be touched from afterViews
     * onward.
     */
    @ViewById
    AveBookTextView txtDiscountInfo, txtRateVal, txtDriverName, txtCostValue, txtExtRateVal, txtDurationVal, txtDiscountedValue;

    @ViewById
    RoundedImageView imgDriver;

    @ViewById
    ImageView imgPlus, imgMinus;

    @ViewById
    RelativeLayout rlDiscountView, rlDiscountMain, rlPromoMain,rlRedeem,rlPromo, rlTripInfo, rlTripBooked;
    @ViewById
    AveRomanTextView txtReset;
    @ViewById
    AveBookTextView txtTripBookedTitle;

    @ViewById
    RatingBar ratingBar;
    @ViewById
    View viewDiscounted;

    /**
     * Found in setToolbar from the activity's toolbar rather than this layout, so they stay null
     * until the first onResume; onbidAccepted relies on them.
     */
    RelativeLayout toolbar_back;
    ImageView toolbar_title_img;
    TextView toolbar_title_txt;

    private Transformation mTransformation;

    /**
     * True only between onResume and onPause, so a Branch callback arriving while paused leaves
     * the views alone; onResume reruns setUpDiscountInfo to catch up.
     */
    private boolean IS_FRAGMENT_ACTIVE = false;
    /**
     * actualRedeemAmount is what rlBottom redeems, and zero means pay by card; it is the
     * whole-dollar credit actually needed, e.g. 8 for a 7.25 trip with 10 credits.
     */
    private int creditAvailable = 0, redeemAmount = 0, actualRedeemAmount = 0;
    /**
     * Makes loadRewards run once per fragment instance, even though onStart repeats on every
     * return to the screen.
     */
    private boolean IS_BRANCH_INIT = false;
    private boolean IS_CREDIT_REQ = false;
    Branch branch;
    @Override
    public void onStart() {
        // The reward request is asynchronous; its listener may fire later, after the fragment has
        // paused.
        if(!IS_BRANCH_INIT) {
            IS_BRANCH_INIT = true;
            branch = Branch.getInstance();

            branch.loadRewards(new Branch.BranchReferralStateChangedListener() {
                @Override
                public void onStateChanged(boolean changed, BranchError error) {
                    // Credits are read whether or not an error was reported.
                    ReferralSelectRedeemFragment.this.creditAvailable = ReferralSelectRedeemFragment.this.branch.getCredits();
                    // Positive credits overwrite the host's selection with the full credit count
                    // and drop any coupon, so credits win over a coupon picked earlier.
                    if (ReferralSelectRedeemFragment.this.branch.getCredits() > 0) {
                        NewTripReferralActivity.getInstance().redeemAmount = ReferralSelectRedeemFragment.this.branch.getCredits();
                        NewTripReferralActivity.getInstance().beansRedeemAmount = null;
                        setUpDiscountInfo();
                    }
                }
            });
        }
        super.onStart();
    }

    /**
     * Chooses among three displays from the host's selection: the promo panel when nothing is
     * chosen, a coupon discount when redeemAmount is zero, and a credit discount otherwise.
     */
    private void setUpDiscountInfo() {
        if(IS_FRAGMENT_ACTIVE) {
            redeemAmount = NewTripReferralActivity.getInstance().redeemAmount;
            beansRedeemAmount = NewTripReferralActivity.getInstance().beansRedeemAmount;
            //No Referral Selected
            if (beansRedeemAmount == null && redeemAmount == 0) {
                actualRedeemAmount = 0;
                rlDiscountMain.setVisibility(View.GONE);
                rlPromoMain.setVisibility(View.VISIBLE);
            }
            else {
                rlDiscountView.setVisibility(View.VISIBLE);
                Float proCost;
                // Reaching this branch with redeemAmount zero means beansRedeemAmount is non-null,
                // because the empty case was handled above.
                if (redeemAmount == 0) {
                    // Amounts arrive as strings and are parsed on every use. With cost 30.00 and
                    // coupon 10, the cost becomes 20.00. With coupon 50, the cost is 0.00 and the
                    // message credits the full 30.00.
                    if (Float.parseFloat(bidInfo.getProjectedTripCost().getAmount()) > Float.parseFloat(beansRedeemAmount.getAmount().getAmount())) {
                        txtDiscountInfo.setText("Your coupon code gave you a $" + String.format("%.2f", Float.parseFloat(beansRedeemAmount.getAmount().getAmount())) + " credit.");
                        proCost = Float.parseFloat(bidInfo.getProjectedTripCost().getAmount()) - Float.parseFloat(beansRedeemAmount.getAmount().getAmount());
                    } else {
                        proCost = 0f;
                        txtDiscountInfo.setText("Your coupon code gave you a $" + String.format("%.2f", Float.parseFloat(bidInfo.getProjectedTripCost().getAmount())) + " credit.");
                    }
                    // Coupons never count as redeemed credit; they reach the server only as an id
                    // in acceptBid.
                    actualRedeemAmount = 0;
                } else {
                    // With cost 25.50 and 10 credits, 15.50 remains and 10 is redeemed. With cost
                    // 7.25, the result is -2.75, which the next check clamps to zero.
                    proCost = Float.parseFloat(bidInfo.getProjectedTripCost().getAmount()) - Float.parseFloat(String.valueOf(redeemAmount));

                    if (proCost < 0) {
                        proCost = 0f;
                        // Rounds up so the whole-dollar credit covers a fractional cost:
                        // ceil(7.25) gives 8.
                        actualRedeemAmount = (int) Math.ceil(Double.parseDouble(bidInfo.getProjectedTripCost().getAmount()));
                        txtDiscountInfo.setText("You redeemed $" + bidInfo.getProjectedTripCost().getAmount() + " in credits.");
                    } else {
                        actualRedeemAmount = redeemAmount;
                        txtDiscountInfo.setText("You redeemed $" + String.valueOf(redeemAmount) + " in credits.");
                    }
                }

                txtCostValue.setText("$" + String.format("%.2f", proCost));
                // Shows the undiscounted cost as the raw string, while the discounted value above
                // is formatted to two decimals.
                txtDiscountedValue.setText("$" + bidInfo.getProjectedTripCost().getAmount());

                rlDiscountMain.setVisibility(View.VISIBLE);
                rlPromoMain.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole create-to-destroy span, so events arrive while paused or while
        // the view is gone; onDestroy pairs it with unregister.
        GlobalBus.getBus().register(this);
        resources=getActivity().getResources();
        // Without the host instance, bidInfo stays null and the bid views are not filled.
        if (NewTripReferralActivity.getInstance() != null)
            bidInfo = NewTripReferralActivity.getInstance().getBidData();
        service = ApplicationData.getInstance().getNetworkService();
        presenter = new AcceptBidPresenter(this, service);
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
        resources=getActivity().getResources();
        // The flag must be set before setUpDiscountInfo, which does nothing while it is false;
        // setToolbar also assigns the toolbar fields that onbidAccepted uses.
        IS_FRAGMENT_ACTIVE = true;
        setToolbar();
        setUpDiscountInfo();
        super.onResume();
    }

    @Override
    public void onPause() {
        // From here until the next onResume, Branch results only update the host's fields.
        IS_FRAGMENT_ACTIVE = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        GlobalBus.getBus().unregister(this);
        super.onDestroy();
    }

    @AfterViews
    void afterViews() {
        // Views are bound by now; filling them needs bid data.
        if (bidInfo != null) {
            initViews();
        }

    }

    /**
     * Fills the bid details and shows the full cost; setUpDiscountInfo then overwrites the cost
     * with the discounted value when a selection exists.
     */
    private void initViews() {
        txtDriverName.setText(bidInfo.getDriverFirstName());
        txtRateVal.setText("$" + bidInfo.getHourlyRate() + "/hour");
        txtCostValue.setText("$" + bidInfo.getProjectedTripCost().getAmount());
        txtExtRateVal.setText("$" + bidInfo.getExtensionRate() + "/min");
        txtDurationVal.setText(bidInfo.getBookedHours() + resources.getString(R.string.summary_hour_title) + " " + bidInfo.getBookedMinutes() + resources.getString(R.string.summary_min_title));
        // Assumes the rating bar's progress drawable is a LayerDrawable with at least three
        // layers: layer 2 gets the star colour and layer 0 the grey background.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        ratingBar.setRating(Float.parseFloat(String.valueOf(bidInfo.getDriverRating())));

        mTransformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(true).build();
        // The photo URL is the service's photo base plus the bid's image path; the profile
        // drawable shows while it loads.
        Picasso.with(getActivity()).load(NetworkService.baseUrlPhoto + bidInfo.getDriverImageUrl()).fit().placeholder(R.drawable.profile).transform(mTransformation).into(imgDriver);
    }

    /**
     * Opens the coupon screen on the back stack; returning triggers onResume, which rereads the
     * host's selection.
     */
    @Click
    void rlPromo(){
        ((NewTripReferralActivity) getActivity()).injectNewFragment(new ReferralCouponFragment_(),
                resources.getString(R.string.fragment_tag_referal_coupon), true, true, null);
    }

    /**
     * Opens the credit screen the same way; its choice also returns through the host's fields.
     */
    @Click
    void rlRedeem(){
        ((NewTripReferralActivity) getActivity()).injectNewFragment(new ReferralCreditFragment_(),
                resources.getString(R.string.fragment_tag_referal_credit), true, true, null);
    }

    /**
     * Leaves the booking flow. If a dashboard instance already exists, finishing the host returns
     * to it; otherwise a dashboard is started first.
     */
    @Click
    void rlBottomBooked() {
        if(ActivityDashboard.getInstance() != null){
            NewTripReferralActivity.getInstance().finish();
        }
        else {
            Intent intent = new Intent(getActivity(), ActivityDashboard_.class);
            startActivity(intent);
            NewTripReferralActivity.getInstance().finish();
        }
    }

    @Click
    void txtReset(){
        actualRedeemAmount = 0;
        NewTripReferralActivity.getInstance().redeemAmount = 0;
        NewTripReferralActivity.getInstance().beansRedeemAmount = null;
        beansRedeemAmount = null;
        txtCostValue.setText("$" + bidInfo.getProjectedTripCost().getAmount());
        rlDiscountMain.setVisibility(View.GONE);
        rlPromoMain.setVisibility(View.VISIBLE);
    }

    @Click
    void rlBottom() {
        // A credit amount routes booking through redeemCredit; zero goes straight to fetching a
        // card payment token.
        if (actualRedeemAmount != 0) {
            // Customer id comes from default shared preferences and is empty when it was never
            // stored.
            presenter.redeemCredit(new RedeemCreditModel(actualRedeemAmount), PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(resources.getString(R.string.app_pref_customer_id), ""));
        } else {
            presenter.getPaymentToken(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("BRAINTREE_TOKEN", ""));
        }
    }


    protected void showInProcess() {
        NewTripReferralActivity.getInstance().showLoading(true);
    }

    protected void showRetroFailure(Throwable t1) {
        NewTripReferralActivity.getInstance().showLoading(false);
    }

    protected void onCreditSuccess(BeansRedeemAmount beansRedeemAmountModel) {
        NewTripReferralActivity.getInstance().showLoading(false);
    }

    /**
     * Runs when a payment token is ready. The activity check skips the drop-in if the fragment is
     * detached; request code 1 is the one onActivityResult handles.
     */
    protected void onTokenSuccess(String strToken) {
        NewTripReferralActivity.getInstance().showLoading(false);
        if(getActivity() != null) {
            // The scheduled start is converted from UTC into the trip's timezone, then booked
            // hours and minutes are appended, e.g. "<time> for 2 hr 30 min" given those resource
            // strings.
            String strDateTime = Utilities.timezoneConversion(bidInfo.getScheduledStartTime(), Utilities.strUTCFormat, bidInfo.getTimezone(), Utilities.strUTCFormat, Utilities.strTimeUIFrmt) + " for " + bidInfo.getBookedHours() + resources.getString(R.string.summary_hour_title) + " " + bidInfo.getBookedMinutes() + resources.getString(R.string.summary_min_title);

            PaymentRequest paymentRequest = new PaymentRequest().primaryDescription(resources.getString(R.string.trip_new_booking_drive)).secondaryDescription(strDateTime).submitButtonText(resources.getString(R.string.trip_new_booking_confirm)).clientToken(strToken);
            startActivityForResult(paymentRequest.getIntent(getActivity()), 1);
        }
    }

    protected void onPaymentTokenSuccess(BeansRedeemAmount beansRedeemAmountModel) {
        NewTripReferralActivity.getInstance().showLoading(false);
    }

    protected void onbidAccepted() {
        // The loading indicator is hidden and the booked state recorded even while paused; the
        // views are updated while they exist.
        NewTripReferralActivity.getInstance().showLoading(false);
        NewTripReferralActivity.getInstance().IS_TRIP_BOOKED = true;
        if(getView() != null) {
            rlTripInfo.setVisibility(View.GONE);
            rlTripBooked.setVisibility(View.VISIBLE);
            toolbar_back.setVisibility(View.GONE);
            toolbar_title_img.setVisibility(View.VISIBLE);
            toolbar_title_txt.setVisibility(View.GONE);
            // The embedded newline splits the title over two lines.
            txtTripBookedTitle.setText("Your trip with " + bidInfo.getDriverFirstName() + " is\n now booked!");
            cancelNotification(getActivity());
        }
    }

    /**
     * Shown when the driver is no longer available for the bid.
     */
    protected void onbidConflict() {
        NewTripReferralActivity.getInstance().showLoading(false);
        showBidConflictDialog();
    }

    /**
     * Shown when the card is rejected.
     */
    protected void onCCFailure() {
        NewTripReferralActivity.getInstance().showLoading(false);
        showCCFailureDialog("Invalid Credit Card", "Credit card expired. Please enter a valid credit card");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events eventInfo) {
        if (eventInfo != null) {
            if (eventInfo.getEventType().equals("New_Bid")) {
                bidInfo = NewTripReferralActivity.getInstance().getBidData();
                initViews();
                setUpDiscountInfo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the drop-in started in onTokenSuccess are handled.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // A successful drop-in puts its payment method nonce under this extra.
                    PaymentMethodNonce paymentMethodNonce = (PaymentMethodNonce) data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                    String paymentNonce = paymentMethodNonce.getNonce();
                    // Without a network connection, the bid is not accepted and a message is shown
                    // instead.
                    if (Utilities.isNetworkConnected(getActivity())) {
                        if (beansRedeemAmount != null && !beansRedeemAmount.getId().equals("")) {
                            presenter.acceptBid(new AcceptBidModel(bidInfo.getId(), paymentNonce, beansRedeemAmount.getId(), beansRedeemAmount.getDiscountType()), bidInfo.getTripId());
                        } else {
                            presenter.acceptBid(new AcceptBidModel(bidInfo.getId(), paymentNonce, null, null), bidInfo.getTripId());
                        }
                    } else {
                        Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                // Code 2 is only logged; codes 3 and 4 both log the drop-in error extra and show
                // the same card-failure dialog.
                case 2:
                    Log.e("DEV_ERROR", "DEV_ERROR");
                    break;
                case 3:
                    Log.e("BRAINTREE_SERVER_ERROR", "_BRAINTREE_SERVER_ERROR" + data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE"));
                    showCCFailureDialog("Credit Card Error", "Credit card verification failed.");
                    break;
                case 4:
                    Log.e("BRAINTREE_SERVER_ERROR", "_BRAINTREE_SERVER_ERROR" + data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR_MESSAGE"));
                    showCCFailureDialog("Credit Card Error", "Credit card verification failed.");
                    break;
            }
        }
    }


    /**
     * The toolbar belongs to the host activity and is reconfigured on every resume. The add and
     * done controls are hidden, and a booked trip shows the title image in place of the back
     * button and title text.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.GONE);

        if(NewTripReferralActivity.getInstance() != null && NewTripReferralActivity.getInstance().IS_TRIP_BOOKED) {
            toolbar_back.setVisibility(View.GONE);
            toolbar_title_img.setVisibility(View.VISIBLE);
            toolbar_title_txt.setVisibility(View.GONE);
        }
        else{
            toolbar_back.setVisibility(View.VISIBLE);
            toolbar_title_img.setVisibility(View.GONE);
            toolbar_title_txt.setVisibility(View.VISIBLE);
            toolbar_title_txt.setText(resources.getString(R.string.toolbar_title_creditpromo));
        }

        // The instanceof check only rules out a null activity, since the cast before it fails for
        // any other type.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewTripReferralActivity activity = (NewTripReferralActivity) getActivity();
                if (activity instanceof NewTripReferralActivity) {
                    (activity).customBackPressed();
                }
            }
        });
    }


    /**
     * The dialog cannot be dismissed by back or outside taps; its only button goes back through
     * customBackPressed so another driver can be chosen.
     */
    private void showBidConflictDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        alertBuilder.setTitle("Driver No Longer Available");
        alertBuilder.setMessage("Unfortunately the driver you tried to choose is no longer available. Please select a different driver.");
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton("CHOOSE DRIVER LIST", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NewTripReferralActivity activity = (NewTripReferralActivity) getActivity();
                if (activity instanceof NewTripReferralActivity) {
                    (activity).customBackPressed();
                }
            }
        });
        dialog = alertBuilder.create();
        dialog.show();
    }

    /**
     * Also non-cancelable; OK is the only way to close it, and it just cancels the dialog.
     */
    private void showCCFailureDialog(String title, String msg) {
        AlertDialog.Builder myAlertBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatCancelAlertDialogStyle);
        myAlertBuilder.setTitle(title);
        myAlertBuilder.setMessage(msg);
        myAlertBuilder.setCancelable(false);

        myAlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = myAlertBuilder.create();
        dialog.show();
    }

    /**
     * A null context, as when the fragment is detached, skips the cancel; otherwise the
     * notification posted under id 3 is removed.
     */
    private void cancelNotification(Context ctx) {
        if (ctx != null) {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
            nMgr.cancel(3);
        }
    }
}
