/*
 * Extends PastTripSummaryFragment by inflating fragment_trip_summary, binding its views into the
 * inherited fields, wiring four click handlers and then calling afterVIewInjection. onCreate
 * registers this instance on its own notifier, and onViewCreated fires that notifier, which calls
 * onViewChanged to look up each view in contentView_ through internalFindViewById. onDestroyView
 * clears contentView_ and every bound field once the view is gone. The nested builder creates
 * instances with an arguments bundle.
 */
package com.belronex.customer.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PastTripSummaryFragment_
    extends PastTripSummaryFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Root view of the fragment; null before onCreateView and after onDestroyView, when every
     * lookup through internalFindViewById returns null.
     */
    private View contentView_;

    /**
     * One notifier per fragment, so only this instance's listener runs when its view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced so init_ registers this fragment on its own notifier,
        // and the previous one is restored afterwards so any other registration in progress keeps
        // its notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast to the caller's type without a check; binding an id to the wrong
        // widget type fails at the explicit cast in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is kept; only when it returns null is the layout
        // inflated, with attachToRoot false because the fragment manager attaches the returned
        // view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_trip_summary, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so the fragment holds no views of the destroyed hierarchy; the next onViewChanged
        // binds them again.
        contentView_ = null;
        txtTripID = null;
        txtCancelTitle = null;
        txtCancelDesc = null;
        txtDiscountDesc = null;
        txtCancelVal = null;
        txtTotalEarnedSesc = null;
        txtPaymentStatus = null;
        txtCustomerService = null;
        txtCancellationPolicy = null;
        txtExtensionRateVal = null;
        txtExtensionVal = null;
        txtRegularRateVal = null;
        txtTime = null;
        txtValueDate = null;
        txtPayoutAddress = null;
        txtRateVal = null;
        txtRatingStatus = null;
        txtDurationVal = null;
        txtExtensionDurationVal = null;
        txtDiscountVal = null;
        txtTotalEarnedVal = null;
        txtDriverName = null;
        txtVehicleVal = null;
        txtRatingLabel = null;
        txtDiscountTitle = null;
        txtExpiryVal = null;
        imgUserPhoto = null;
        rlTotalEarned = null;
        rlExpiry = null;
        rlEmail = null;
        rlRate = null;
        rlExtensionRate = null;
        rlDiscount = null;
        rlCancel = null;
        rlRateStatus = null;
        rlMain = null;
        rlDriverRating = null;
        rlInvoiceView = null;
        rlClientDetails = null;
        rlClientDetailsSeprator = null;
        ratingBar = null;
        viewDriverSep = null;
        viewTotal = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The Fluent Builder allows you to create instances of the FragmentBuilder
     * to create new instances of PastTripSummaryFragment
     * by calling #build() after having called any parameter setter.
     */
    public static PastTripSummaryFragment_ .FragmentBuilder_ builder() {
        // Instances made through this builder are of this subclass, so their views get bound and
        // their click handlers set.
        return new PastTripSummaryFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated so the bindings run once the view hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, which is why each click listener
        // below is set only on a non-null view.
        txtTripID = ((TextView) hasViews.internalFindViewById(R.id.txtTripID));
        txtCancelTitle = ((TextView) hasViews.internalFindViewById(R.id.txtCancelTitle));
        txtCancelDesc = ((TextView) hasViews.internalFindViewById(R.id.txtCancelDesc));
        txtDiscountDesc = ((TextView) hasViews.internalFindViewById(R.id.txtDiscountDesc));
        txtCancelVal = ((TextView) hasViews.internalFindViewById(R.id.txtCancelVal));
        txtTotalEarnedSesc = ((TextView) hasViews.internalFindViewById(R.id.txtTotalEarnedSesc));
        txtPaymentStatus = ((TextView) hasViews.internalFindViewById(R.id.txtPaymentStatus));
        txtCustomerService = ((TextView) hasViews.internalFindViewById(R.id.txtCustomerService));
        txtCancellationPolicy = ((TextView) hasViews.internalFindViewById(R.id.txtCancellationPolicy));
        txtExtensionRateVal = ((TextView) hasViews.internalFindViewById(R.id.txtExtensionRateVal));
        txtExtensionVal = ((TextView) hasViews.internalFindViewById(R.id.txtExtensionVal));
        txtRegularRateVal = ((TextView) hasViews.internalFindViewById(R.id.txtRegularRateVal));
        txtTime = ((TextView) hasViews.internalFindViewById(R.id.txtTime));
        txtValueDate = ((TextView) hasViews.internalFindViewById(R.id.txtValueDate));
        txtPayoutAddress = ((TextView) hasViews.internalFindViewById(R.id.txtPayoutAddress));
        txtRateVal = ((TextView) hasViews.internalFindViewById(R.id.txtRateVal));
        txtRatingStatus = ((TextView) hasViews.internalFindViewById(R.id.txtRatingStatus));
        txtDurationVal = ((TextView) hasViews.internalFindViewById(R.id.txtDurationVal));
        txtExtensionDurationVal = ((TextView) hasViews.internalFindViewById(R.id.txtExtensionDurationVal));
        txtDiscountVal = ((TextView) hasViews.internalFindViewById(R.id.txtDiscountVal));
        txtTotalEarnedVal = ((TextView) hasViews.internalFindViewById(R.id.txtTotalEarnedVal));
        txtDriverName = ((TextView) hasViews.internalFindViewById(R.id.txtDriverName));
        txtVehicleVal = ((TextView) hasViews.internalFindViewById(R.id.txtVehicleVal));
        txtRatingLabel = ((TextView) hasViews.internalFindViewById(R.id.txtRatingLabel));
        txtDiscountTitle = ((TextView) hasViews.internalFindViewById(R.id.txtDiscountTitle));
        txtExpiryVal = ((TextView) hasViews.internalFindViewById(R.id.txtExpiryVal));
        imgUserPhoto = ((RoundedImageView) hasViews.internalFindViewById(R.id.imgUserPhoto));
        rlTotalEarned = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTotalEarned));
        rlExpiry = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlExpiry));
        rlEmail = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlEmail));
        rlRate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlRate));
        rlExtensionRate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlExtensionRate));
        rlDiscount = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDiscount));
        rlCancel = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCancel));
        rlRateStatus = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlRateStatus));
        rlMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMain));
        rlDriverRating = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDriverRating));
        rlInvoiceView = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlInvoiceView));
        rlClientDetails = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlClientDetails));
        rlClientDetailsSeprator = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlClientDetailsSeprator));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        viewDriverSep = hasViews.internalFindViewById(R.id.viewDriverSep);
        viewTotal = hasViews.internalFindViewById(R.id.viewTotal);
        if (rlEmail != null) {
            // Each click calls the superclass method of the same name as the view.
            rlEmail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PastTripSummaryFragment_.this.rlEmail();
                }

            });
        }
        if (txtCustomerService!= null) {
            txtCustomerService.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PastTripSummaryFragment_.this.txtCustomerService();
                }

            });
        }
        if (txtCancellationPolicy!= null) {
            txtCancellationPolicy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PastTripSummaryFragment_.this.txtCancellationPolicy();
                }

            });
        }
        if (rlDriverRating!= null) {
            rlDriverRating.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PastTripSummaryFragment_.this.rlDriverRating();
                }

            });
        }
        // Runs last, after every field is bound and every listener set, so afterVIewInjection may
        // use any of them.
        afterVIewInjection();
    }

    /**
     * Builds PastTripSummaryFragment instances that carry the arguments collected in the inherited
     * args bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PastTripSummaryFragment_.FragmentBuilder_, PastTripSummaryFragment>
    {


        @Override
        public PastTripSummaryFragment build() {
            PastTripSummaryFragment_ fragment_ = new PastTripSummaryFragment_();
            // The builder's bundle becomes the fragment's arguments, readable through getArguments
            // once the fragment is created.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
