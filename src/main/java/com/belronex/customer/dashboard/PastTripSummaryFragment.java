/*
 * Shows the summary of one past trip. The trip parcel is read from the fragment arguments once the
 * views are bound. onResume then either asks the presenter for the trip's invoice or, when the
 * trip has no invoice id, fills the screen from the trip alone. The presenter gets this fragment,
 * so it can reach the protected callbacks that toggle the dashboard loading indicator, render the
 * invoice or report a sent receipt. The fragment is registered on the global event bus while its
 * views exist, so a rating submitted from the feedback screen can update the star bar. Row taps
 * email a receipt, open external policy pages or start driver feedback.
 */
package com.belronex.customer.dashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.interfaces.PastTripSummaryPresenterInteractor;
import com.belronex.customer.model.BeansInvoicesMain;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.rating.ActivityDriverFeedback_;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_trip_summary)
public class PastTripSummaryFragment extends Fragment {

    /**
     * Built in onCreate from this fragment and the shared network service. It loads invoice
     * details and sends receipt emails.
     */
    private PastTripSummaryPresenterInteractor presenter;
    /**
     * Set in afterVIewInjection from the arguments. onResume and setToolbar dereference it, so it
     * must be non-null before the fragment resumes.
     */
    private BeansTripsAggregate beansTripData;
    /**
     * Cached only when showInvoiceResult receives non-null data while active. rlEmail then prefers
     * its trip id over the trip parcel's.
     */
    private BeansInvoicesMain beansInvoiceData;
    /**
     * Fetched in onCreate and again in every onResume from the host activity.
     */
    private Resources resources;
    private Toolbar toolbar;
    /**
     * IS_FRAGMENT_ACTIVE is true from onResume until onPause and gates invoice rendering.
     * IS_EMAIL_SENT is reset only in onCreate, so it lasts for the fragment instance.
     */
    private boolean IS_FRAGMENT_ACTIVE = false, IS_EMAIL_SENT=false;
    /**
     * Rebuilt each time a completed trip's invoice is rendered, then handed to Picasso for the
     * driver photo.
     */
    private Transformation mTransformation;
    private NetworkService service;

    /**
     * AndroidAnnotations binds each of these fields to the layout view whose id equals the field
     * name.
     */
    @ViewById
    TextView txtPaymentStatus, txtTime, txtTripID, txtPayoutAddress, txtValueDate, txtVehicleVal, txtRegularRateVal, txtDriverName,
    txtRatingLabel, txtExtensionVal, txtDurationVal, txtTotalEarnedVal, txtCustomerService, txtCancellationPolicy;

    @ViewById
    TextView txtExtensionDurationVal, txtRateVal, txtExtensionRateVal, txtDiscountVal,
            txtDiscountTitle, txtDiscountDesc, txtCancelTitle, txtCancelDesc, txtExpiryVal,
            txtCancelVal, txtTotalEarnedSesc, txtRatingStatus;
    /**
     * Row containers whose visibility is switched per trip state. Which rows show depends on
     * whether an invoice exists and on whether the trip is completed, rejected or in another
     * state.
     */
    @ViewById
    RelativeLayout rlRate, rlDriverRating, rlTotalEarned, rlDiscount, rlInvoiceView, rlRateStatus,
            rlMain, rlEmail, rlCancel, rlClientDetails, rlExtensionRate, rlClientDetailsSeprator, rlExpiry;

    @ViewById
    View viewDriverSep, viewTotal;

    @ViewById
    RoundedImageView imgUserPhoto;

    @ViewById
    RatingBar ratingBar;

    @Override
    public void onResume() {
        // Resources are read again here because onResume and the methods it calls build every
        // label from string resources.
        resources = getActivity().getResources();
        // setToolbar reads beansTripData, so it relies on afterVIewInjection having run first,
        // which happens when the views are bound and before onResume.
        setToolbar();
        // Set before the invoice request goes out so that showInvoiceResult, which drops results
        // while this is false, can render the answer.
        IS_FRAGMENT_ACTIVE = true;

        // With an invoice id, all rendering is deferred to showInvoiceResult and rlMain stays as
        // the layout left it. Without one, the screen is filled right away from the trip parcel.
        if (beansTripData.getInvoiceId() != null) {
            if (Utilities.isNetworkConnected(getActivity())) {
                presenter.loadInvoiceInfo(beansTripData.getInvoiceId());
            } else {
                // Offline: only a message is shown. No request is made and the summary is not
                // filled until a later resume succeeds.
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
        } else {
            // A trip without an invoice shows the coupon expiry row and hides every fare,
            // discount, cancellation and client-detail row plus two separators, since there are no
            // amounts to show.
            txtExpiryVal.setText(beansTripData.getExpiryCoupon());
            rlExpiry.setVisibility(View.VISIBLE);
            rlRate.setVisibility(View.GONE);
            rlTotalEarned.setVisibility(View.GONE);
            rlExtensionRate.setVisibility(View.GONE);
            rlDiscount.setVisibility(View.GONE);
            rlCancel.setVisibility(View.GONE);
            rlClientDetails.setVisibility(View.GONE);
            rlClientDetailsSeprator.setVisibility(View.GONE);
            viewDriverSep.setVisibility(View.GONE);
            viewTotal.setVisibility(View.GONE);

            // Each bound is converted from UTC to the trip's own timezone in AM/PM form and
            // followed by the timezone code. The two are joined by a hyphen, giving "<start>
            // <code>-<end> <code>".
            txtTime.setText(Utilities.timezoneConversion(
                    beansTripData.getScheduledStartTime(),
                    Utilities.strTzUTC,
                    beansTripData.getTimezone(),
                    Utilities.strUTCFormat,
                    Utilities.strTmFrmtAM) + " " + beansTripData.getTimezoneCode() + "-" + Utilities.timezoneConversion(
                    beansTripData.getScheduledEndTime(),
                    Utilities.strTzUTC,
                    beansTripData.getTimezone(),
                    Utilities.strUTCFormat,
                    Utilities.strTmFrmtAM
            ) + " " + beansTripData.getTimezoneCode()
            );
            txtVehicleVal.setText(beansTripData.getVehicle().getName());
            txtValueDate.setText(Utilities.dateFormat(beansTripData.getScheduledStartTime()));
            // Street2 is compared with equals, so it must be non-null. An empty value drops both
            // the field and its ", " separator. Example: street1 "12 Main St", city "Toronto",
            // region "ON", postal "M5V 1A1" gives "12 Main St, Toronto, ON, M5V 1A1", followed
            // directly by the summary_ca_title text.
            if (beansTripData.getPickupAddress().getStreet2().equals("")) {
                txtPayoutAddress.setText(
                        beansTripData.getPickupAddress().getStreet1() + ", "
                                + beansTripData.getPickupAddress().getCity() + ", "
                                + beansTripData.getPickupAddress().getRegion() + ", "
                                + beansTripData.getPickupAddress().getPostalCode()
                                + resources.getString(R.string.summary_ca_title));
            } else {
                txtPayoutAddress.setText(
                        beansTripData.getPickupAddress().getStreet1() + ", "
                                + beansTripData.getPickupAddress().getStreet2() + ", "
                                + beansTripData.getPickupAddress().getCity() + ", "
                                + beansTripData.getPickupAddress().getRegion() + ", "
                                + beansTripData.getPickupAddress().getPostalCode()
                                + resources.getString(R.string.summary_ca_title));
            }
            // The trip id is appended directly after the summary_tripid_title label, with no
            // separator added here.
            txtTripID.setText(resources.getString(R.string.summary_tripid_title) + beansTripData.getTripId());
            // Revealed only after every field above is set, so the user never sees a half-filled
            // summary.
            rlMain.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing the flag means an invoice result that arrives after the pause is discarded
        // rather than drawn into a hidden screen.
        IS_FRAGMENT_ACTIVE = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in afterVIewInjection, so the bus subscription lasts
        // exactly as long as the views that onEvent touches.
        GlobalBus.getBus().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network service comes from the application-wide singleton, so this fragment shares
        // it with the rest of the app.
        service = ApplicationData.getInstance().getNetworkService();
        presenter = new PastTripSummaryPresenter(this, service);
        resources = getActivity().getResources();
        // A new fragment instance always starts with the receipt unsent, whatever a previous
        // instance did.
        IS_EMAIL_SENT = false;
    }

    protected void showInProcess() {
        // The loading indicator lives on the dashboard singleton, not on this fragment. Each
        // result callback below turns it off again.
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * The loading indicator is cleared and the retry message is shown. The throwable itself is not
     * shown, and the screen is otherwise left as it was.
     */
    protected void showRetroFailure(Throwable throwable) {
        ActivityDashboard.getInstance().showLoading(false);
        // The failure may arrive after the fragment is detached. The indicator is still cleared
        // through the singleton, but the message needs an activity.
        if (getActivity() != null) {
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
        }
    }


    @AfterViews
    void afterVIewInjection() {
        // Registered once the views exist, because onEvent writes to ratingBar. onDestroyView
        // undoes this.
        GlobalBus.getBus().register(this);
        // The argument key is itself a string resource, so whoever builds the arguments must use
        // the same info_bundle_trip value. The same key is reused when forwarding the trip to the
        // feedback screen.
        beansTripData = getArguments().getParcelable(resources.getString(R.string.info_bundle_trip));

        SpannableString ss1 = new SpannableString(resources.getString(R.string.earning_email));
        ss1.setSpan(new UnderlineSpan(), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The whole text is underlined so it reads as a link. SPAN_EXCLUSIVE_EXCLUSIVE keeps later
        // text added at either end from being underlined.
        SpannableString strService = new SpannableString(resources.getString(R.string.earning_customerservice));
        strService.setSpan(new UnderlineSpan(), 0, strService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCustomerService.setText(strService);

        SpannableString strPolicy = new SpannableString(resources.getString(R.string.earning_cancellation));
        strPolicy.setSpan(new UnderlineSpan(), 0, strPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCancellationPolicy.setText(strPolicy);
    }

    @Click
    void rlEmail() {
        // The flag is set only once a receipt request has been made, not on the no-network path.
        // Every later tap only shows the already-sent message until a new fragment instance is
        // created.
        if (!IS_EMAIL_SENT) {
            if (Utilities.isNetworkConnected(getActivity())) {
                // Once an invoice has loaded, its trip id is used. Before that, or offline at
                // resume, the trip parcel's id is sent instead.
                if (beansInvoiceData != null) {
                    presenter.sendReceipt(beansInvoiceData.getTripId());
                } else {
                    presenter.sendReceipt(beansTripData.getTripId());
                }
                IS_EMAIL_SENT = true;
            } else {
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
            }
        } else {
            // Repeat taps on the same instance land here and make no further request.
            Utilities.showMessage(getActivity(), resources.getString(R.string.summary_alert_email_sent));
        }
    }

    @Click
    void txtCustomerService() {
        // The target address is a string resource. It opens in whatever app handles ACTION_VIEW
        // for that URI.
        Uri uri = Uri.parse(resources.getString(R.string.app_customer_service_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Click
    void txtCancellationPolicy() {
        Uri uri = Uri.parse(resources.getString(R.string.app_cancellation_policy_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Click
    void rlDriverRating() {
        // Starts the feedback screen with the trip under the same key the fragment received it
        // with, plus a true app_active flag. The rating it produces comes back through onEvent.
        Intent ratingIntent = new Intent(getActivity(), ActivityDriverFeedback_.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(resources.getString(R.string.info_bundle_trip), beansTripData);
        ratingIntent.putExtra(resources.getString(R.string.info_bundle_app_active), true);
        ratingIntent.putExtras(bundle);
        startActivity(ratingIntent);
    }


    /**
     * Adapts the host activity's shared toolbar for this screen. It hides the add icon, title
     * image and done text, and shows the back button and a text title.
     */
    private void setToolbar() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView) toolbar.findViewById(R.id.toolbar_done_txt);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_done_txt.setVisibility(View.GONE);

        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        // Invoiced trips are titled by invoice number, which is appended to the
        // summary_invoice_title label. Others get the generic trip-summary title.
        if (beansTripData.getInvoiceId() != null) {
            toolbar_title_txt.setText(resources.getString(R.string.summary_invoice_title) + beansTripData.getInvoiceId());
        } else {
            toolbar_title_txt.setText(resources.getString(R.string.toolbar_title_tripsummary));
        }
        // A new listener replaces any earlier one on every resume, so back always goes through the
        // dashboard's own customBackPressed.
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDashboard activity = (ActivityDashboard) getActivity();
                // The instanceof test skips the call when the fragment is detached and
                // getActivity() returns null.
                if (activity instanceof ActivityDashboard) {
                    activity.customBackPressed();
                }
            }
        });
    }


    protected void onReceiptSent() {
        // Clears the indicator raised for the send and confirms the email to the user.
        ActivityDashboard.getInstance().showLoading(false);
        Utilities.showMessage(getActivity(), resources.getString(R.string.summary_alert_sendemail));
    }


    protected void showInvoiceResult(BeansInvoicesMain beansInvoiceData) {
        // The indicator is cleared even when the result is then dropped. That way a result
        // arriving while paused does not leave the spinner running.
        ActivityDashboard.getInstance().showLoading(false);
        // A paused fragment ignores the result entirely and does not cache it. The next onResume
        // requests the invoice again.
        if (IS_FRAGMENT_ACTIVE) {
            if (beansInvoiceData != null) {
                // Kept so rlEmail can send the receipt by the invoice's trip id.
                this.beansInvoiceData = beansInvoiceData;
                // A completed trip shows the full invoice. Its support links are made INVISIBLE
                // rather than GONE, so their space in the layout is kept.
                if (beansTripData.getState().equals(resources.getString(R.string.trip_state_completed))) {
                    txtCustomerService.setVisibility(View.INVISIBLE);
                    txtCancellationPolicy.setVisibility(View.INVISIBLE);
                    txtValueDate.setText(Utilities.dateFormat(beansInvoiceData.getTripDate()));
                    // Same address rule as in onResume, but built from the invoice fields with a
                    // literal " CA" suffix instead of the string resource.
                    if (beansInvoiceData.getStreet2().equals("")) {
                        txtPayoutAddress.setText(
                                beansInvoiceData.getStreet() + ", "
                                        + beansInvoiceData.getCity() + ", "
                                        + beansInvoiceData.getRegion() + ", "
                                        + beansInvoiceData.getPostalCode()
                                        + " CA");
                    } else {
                        txtPayoutAddress.setText(
                                beansInvoiceData.getStreet() + ", "
                                        + beansInvoiceData.getStreet2() + ", "
                                        + beansInvoiceData.getCity() + ", "
                                        + beansInvoiceData.getRegion() + ", "
                                        + beansInvoiceData.getPostalCode()
                                        + " CA");
                    }

                    // Start and end are chosen separately. The start shown is the actual start
                    // when timeCompare(scheduledStart, actualStart) returns 1, otherwise the
                    // scheduled start. The end shown is the scheduled end when
                    // timeCompare(scheduledEnd, actualEnd) returns 1, otherwise the actual end.
                    // For example, 1 and then 0 gives actual start with actual end. The four
                    // branches below cover every pairing.
                    if (Utilities.timeCompare(beansInvoiceData.getScheduledStartTime(), beansInvoiceData.getActualStartTime()) == 1) {
                        if (Utilities.timeCompare(beansInvoiceData.getScheduledEndTime(), beansInvoiceData.getActualEndTime()) == 1) {
                            txtTime.setText(Utilities.timezoneConversion(
                                    beansInvoiceData.getActualStartTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM) + " " + beansInvoiceData.getTimezoneCode() + "-" + Utilities.timezoneConversion(
                                    beansInvoiceData.getScheduledEndTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM
                            ) + " " + beansInvoiceData.getTimezoneCode()
                            );
                        } else {
                            txtTime.setText(Utilities.timezoneConversion(
                                    beansInvoiceData.getActualStartTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM) + " " + beansInvoiceData.getTimezoneCode() + "-" + Utilities.timezoneConversion(
                                    beansInvoiceData.getActualEndTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM
                            ) + " " + beansInvoiceData.getTimezoneCode()
                            );
                        }
                    } else {
                        if (Utilities.timeCompare(beansInvoiceData.getScheduledEndTime(), beansInvoiceData.getActualEndTime()) == 1) {
                            txtTime.setText(Utilities.timezoneConversion(
                                    beansInvoiceData.getScheduledStartTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM) + " " + beansInvoiceData.getTimezoneCode() + "-" + Utilities.timezoneConversion(
                                    beansInvoiceData.getScheduledEndTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM
                            ) + " " + beansInvoiceData.getTimezoneCode()
                            );
                        } else {
                            txtTime.setText(Utilities.timezoneConversion(
                                    beansInvoiceData.getScheduledStartTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM) + " " + beansInvoiceData.getTimezoneCode() + "-" + Utilities.timezoneConversion(
                                    beansInvoiceData.getActualEndTime(),
                                    Utilities.strTzUTC,
                                    beansInvoiceData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM
                            ) + " " + beansInvoiceData.getTimezoneCode()
                            );
                        }
                    }
                    // Amounts are shown as the invoice sends them, prefixed with the dollar-sign
                    // resource and not reformatted.
                    txtRegularRateVal.setText(resources.getString(R.string.app_dollar_sign) + beansInvoiceData.getRegularFare().getAmount());
                    txtExtensionVal.setText(resources.getString(R.string.app_dollar_sign) + beansInvoiceData.getExtensionFare().getAmount());
                    // For example, 2 booked hours and 30 minutes gives "2" + hour label + " 30" +
                    // minute label. The extension line follows the same pattern.
                    txtDurationVal.setText(beansInvoiceData.getBookedHours() + resources.getString(R.string.summary_hour_title) + " " + beansInvoiceData.getBookedMinutes() + resources.getString(R.string.summary_min_title));
                    txtExtensionDurationVal.setText(beansInvoiceData.getExtensionHours() + resources.getString(R.string.summary_hour_title) + " " + beansInvoiceData.getExtensionMinutes() + resources.getString(R.string.summary_min_title));
                    txtTotalEarnedVal.setText(resources.getString(R.string.app_dollar_sign) + beansInvoiceData.getTotalCustomerCharge().getAmount());
                    txtDriverName.setText(beansInvoiceData.getDriverFirstName());
                    txtVehicleVal.setText(beansInvoiceData.getVehicleName());
                    txtRateVal.setText(beansInvoiceData.getBaseRate());
                    txtExtensionRateVal.setText(beansInvoiceData.getExtensionRate());
                    txtTripID.setText(resources.getString(R.string.summary_tripid_title) + beansInvoiceData.getTripId());

                    // A substring match, so any payment status containing the summary_paid_info
                    // text counts as paid. Everything else is shown as pending.
                    if (beansInvoiceData.getPaymentStatus().contains(resources.getString(R.string.summary_paid_info))) {

                        txtPaymentStatus.setText(resources.getString(R.string.summary_paid_status_title));
                    } else {
                        txtPaymentStatus.setText(resources.getString(R.string.summary_pending_status_title));
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat(Utilities.strUTCFormat);
                    sdf.format(new Date());
                    // hasBeenRated is a string compared with the item_val_false resource. An
                    // unrated trip gets a turquoise prompt row that stays clickable and opens
                    // driver feedback. Any other value shows the stored stars and disables the
                    // row.
                    if (beansInvoiceData.getHasBeenRated().equals(resources.getString(R.string.item_val_false))) {
                        txtRatingStatus.setVisibility(View.VISIBLE);
                        ratingBar.setVisibility(View.GONE);
                        rlRateStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.color_tripdetails_torquise));
                        txtRatingStatus.setTextColor(getActivity().getResources().getColor(R.color.color_white));
                        txtRatingStatus.setText(resources.getString(R.string.summary_rate_title));
                        rlDriverRating.setClickable(true);
                    } else {
                        ratingBar.setVisibility(View.VISIBLE);
                        // In RatingBar's usual layer order, index 2 is the filled-star progress
                        // layer and index 0 the background. The first is tinted with the hex
                        // colour and the second grey. onEvent repeats this tinting.
                        LayerDrawable driverStars = (LayerDrawable) ratingBar.getProgressDrawable();
                        driverStars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
                        driverStars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                        // customerRating must be a numeric string. Float.parseFloat throws
                        // NumberFormatException on anything else.
                        ratingBar.setRating(Float.parseFloat(beansInvoiceData.getCustomerRating()));
                        txtRatingStatus.setVisibility(View.GONE);
                        rlDriverRating.setClickable(false);
                    }


                    // An oval crop with a 2 dp grey border, so the driver photo renders as a
                    // bordered circle.
                    mTransformation = new RoundedTransformationBuilder()
                            .cornerRadiusDp(30)
                            .borderColor(Color.GRAY)
                            .borderWidthDp(2)
                            .oval(true)
                            .build();
                    // The photo address is the service's photo base plus the invoice's image path.
                    // The profile drawable shows until the 600x600 centre-cropped image arrives.
                    Picasso
                            .with(getActivity())
                            .load(NetworkService.baseUrlPhoto + beansInvoiceData.getDriverImage())
                            .resize(600, 600)
                            .centerCrop()
                            .placeholder(R.drawable.profile)
                            .transform(mTransformation)
                            .into(imgUserPhoto);

                    // discountApplied is a string compared with the item_val_true resource. Any
                    // other value hides the discount row.
                    if (beansInvoiceData.getDiscountApplied().equals(resources.getString(R.string.item_val_true))) {
                        rlDiscount.setVisibility(View.VISIBLE);
                        // The amount is assumed to carry its minus sign, and replace rewrites
                        // every "-". For example, "-5.00" becomes "-$5.00" here, and "$5.00" in
                        // the redeem description.
                        txtDiscountVal.setText(beansInvoiceData.getDiscountAmount().getAmount().replace("-", "-$"));
                        // A redeem-type discount gets the redeem title and the amount text. Any
                        // other type is labelled as a discount and described by the promotion
                        // name.
                        if (beansInvoiceData.getDiscountType().equals(
                                resources.getString(R.string.summary_redeem_type))) {
                            txtDiscountTitle.setText(resources.getString(R.string.summary_redeem_title));
                            txtDiscountDesc.setText(
                                    resources.getString(R.string.summary_redeemdesc_title) + " " + beansInvoiceData.getDiscountAmount().getAmount().replace("-", "$")
                            );
                        } else {
                            txtDiscountTitle.setText(resources.getString(R.string.summary_discount_title));
                            txtDiscountDesc.setText(beansInvoiceData.getPromotionName());
                        }
                    } else {
                        rlDiscount.setVisibility(View.GONE);
                    }
                    rlMain.setVisibility(View.VISIBLE);
                } else {

                    // A rejected trip shows only the charge under the cancellation row. Times come
                    // from the trip's scheduled window, while date, address, vehicle and payment
                    // state come from the invoice.
                    if (beansTripData.getState().equals(resources.getString(R.string.trip_state_rejected))) {
                        txtCustomerService.setVisibility(View.VISIBLE);
                        txtCancellationPolicy.setVisibility(View.VISIBLE);

                        rlRate.setVisibility(View.GONE);
                        rlExtensionRate.setVisibility(View.GONE);
                        rlDiscount.setVisibility(View.GONE);
                        rlCancel.setVisibility(View.VISIBLE);
                        rlClientDetails.setVisibility(View.GONE);
                        rlClientDetailsSeprator.setVisibility(View.GONE);
                        viewDriverSep.setVisibility(View.GONE);

                        txtCancelTitle.setText(resources.getString(R.string.summary_rejected_title));
                        txtCancelDesc.setText(resources.getString(R.string.summary_rejected_desc));
                        // The charged total appears both as the cancellation amount here and as
                        // the total further down.
                        txtCancelVal.setText(resources.getString(R.string.app_dollar_sign) + beansInvoiceData.getTotalCustomerCharge().getAmount());
                        txtTime.setText(Utilities.timezoneConversion(
                                beansTripData.getScheduledStartTime(),
                                Utilities.strTzUTC,
                                beansTripData.getTimezone(),
                                Utilities.strUTCFormat,
                                Utilities.strTmFrmtAM) + " " + beansTripData.getTimezoneCode() + "-" + Utilities.timezoneConversion(
                                beansTripData.getScheduledEndTime(),
                                Utilities.strTzUTC,
                                beansTripData.getTimezone(),
                                Utilities.strUTCFormat,
                                Utilities.strTmFrmtAM
                        ) + " " + beansTripData.getTimezoneCode()
                        );
                        txtValueDate.setText(Utilities.dateFormat(beansInvoiceData.getTripDate()));
                        if (beansInvoiceData.getStreet2().equals("")) {
                            txtPayoutAddress.setText(
                                    beansInvoiceData.getStreet() + ", "
                                            + beansInvoiceData.getCity() + ", "
                                            + beansInvoiceData.getRegion() + ", "
                                            + beansInvoiceData.getPostalCode()
                                            + " CA");
                        } else {
                            txtPayoutAddress.setText(
                                    beansInvoiceData.getStreet() + ", "
                                            + beansInvoiceData.getStreet2() + ", "
                                            + beansInvoiceData.getCity() + ", "
                                            + beansInvoiceData.getRegion() + ", "
                                            + beansInvoiceData.getPostalCode()
                                            + " CA");
                        }
                        txtVehicleVal.setText(beansInvoiceData.getVehicleName());
                        txtTripID.setText(resources.getString(R.string.summary_tripid_title) + beansInvoiceData.getTripId());
                        if (beansInvoiceData.getPaymentStatus().contains(resources.getString(R.string.summary_paid_info))) {
                            txtPaymentStatus.setText(resources.getString(R.string.summary_paid_status_title));
                        } else {
                            txtPaymentStatus.setText(resources.getString(R.string.summary_pending_status_title));
                        }
                        txtTotalEarnedVal.setText(resources.getString(R.string.app_dollar_sign) + beansInvoiceData.getTotalCustomerCharge().getAmount());
                        rlMain.setVisibility(View.VISIBLE);
                    } else {
                        // Every other non-completed state uses the same cancellation layout. Only
                        // the cancelled state fills the time, fee and payment status. Any other
                        // state leaves those views as the layout set them.
                        txtCustomerService.setVisibility(View.VISIBLE);
                        txtCancellationPolicy.setVisibility(View.VISIBLE);
                        rlRate.setVisibility(View.GONE);
                        rlExtensionRate.setVisibility(View.GONE);
                        rlDiscount.setVisibility(View.GONE);
                        rlCancel.setVisibility(View.VISIBLE);
                        rlClientDetails.setVisibility(View.GONE);
                        rlClientDetailsSeprator.setVisibility(View.GONE);
                        viewDriverSep.setVisibility(View.GONE);

                        if (beansTripData.getState().equals(resources.getString(R.string.trip_state_cancelled))) {
                            txtTime.setText(Utilities.timezoneConversion(
                                    beansTripData.getScheduledStartTime(),
                                    Utilities.strTzUTC,
                                    beansTripData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM) + " " + beansTripData.getTimezoneCode() + "-" + Utilities.timezoneConversion(
                                    beansTripData.getScheduledEndTime(),
                                    Utilities.strTzUTC,
                                    beansTripData.getTimezone(),
                                    Utilities.strUTCFormat,
                                    Utilities.strTmFrmtAM
                            ) + " " + beansTripData.getTimezoneCode()
                            );
                            txtCancelTitle.setText(resources.getString(R.string.earning_cancellationfee));
                            txtCancelDesc.setText(resources.getString(R.string.earning_cancellationfee_reason));
                            txtCancelVal.setText(resources.getString(R.string.app_dollar_sign) + beansInvoiceData.getTotalCustomerCharge().getAmount());
                            txtTotalEarnedVal.setText(resources.getString(R.string.app_dollar_sign) + beansInvoiceData.getTotalCustomerCharge().getAmount());
                            if (beansInvoiceData.getPaymentStatus().contains(resources.getString(R.string.summary_paid_info))) {
                                txtPaymentStatus.setText(resources.getString(R.string.summary_paid_status_title));
                            } else {
                                txtPaymentStatus.setText(resources.getString(R.string.summary_pending_status_title));
                            }
                        }

                        rlRate.setVisibility(View.GONE);
                        rlExtensionRate.setVisibility(View.GONE);
                        rlDiscount.setVisibility(View.GONE);
                        rlCancel.setVisibility(View.VISIBLE);
                        rlClientDetails.setVisibility(View.GONE);
                        rlClientDetailsSeprator.setVisibility(View.GONE);
                        viewDriverSep.setVisibility(View.GONE);

                        // In this branch the vehicle, date, address and trip id come from the trip
                        // parcel rather than the invoice.
                        txtVehicleVal.setText(beansTripData.getVehicle().getName());
                        txtValueDate.setText(Utilities.dateFormat(beansTripData.getScheduledStartTime()));
                        // The address uses the same empty-Street2 rule as elsewhere, with a
                        // literal " CA" suffix.
                        if (beansTripData.getPickupAddress().getStreet2().equals("")) {
                            txtPayoutAddress.setText(
                                    beansTripData.getPickupAddress().getStreet1() + ", "
                                            + beansTripData.getPickupAddress().getCity() + ", "
                                            + beansTripData.getPickupAddress().getRegion() + ", "
                                            + beansTripData.getPickupAddress().getPostalCode() + " CA");
                        } else {
                            txtPayoutAddress.setText(
                                    beansTripData.getPickupAddress().getStreet1() + ", "
                                            + beansTripData.getPickupAddress().getStreet2() + ", "
                                            + beansTripData.getPickupAddress().getCity() + ", "
                                            + beansTripData.getPickupAddress().getRegion() + ", "
                                            + beansTripData.getPickupAddress().getPostalCode() + " CA");
                        }

                        txtTripID.setText(resources.getString(R.string.summary_tripid_title) + beansTripData.getTripId());
                    }

                    // Reached by both the rejected and the other-state paths, so rlMain is
                    // revealed in either case.
                    rlMain.setVisibility(View.VISIBLE);
                }
            } else {
                // A null invoice while active only produces the retry message. The screen and the
                // cached invoice stay unchanged.
                Utilities.showMessage(getActivity(), resources.getString(R.string.app_try_again));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events eventInfo) {
        if (eventInfo.getEventType().equals(getActivity().getResources().getString(R.string.receiver_rating_update))) {
            if (eventInfo.getInfoBundle() != null) {
                // Bundle.getInt returns 0 when the key is absent, so an event bundle without the
                // rating value clears the stars.
                int rating = eventInfo.getInfoBundle().getInt(resources.getString(R.string.info_bundle_rating_val));
                LayerDrawable driverStars = (LayerDrawable) ratingBar.getProgressDrawable();
                driverStars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
                driverStars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                // Only the bar's value and tint change here. Row clickability and the rating
                // prompt keep whatever state showInvoiceResult gave them.
                ratingBar.setRating(rating);
            }
        }
    }
}
