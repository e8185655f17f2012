/*
 * Wraps ReferralSelectRedeemFragment so that its view fields and click handlers are filled in
 * around the fragment lifecycle. onCreate registers the fragment as a listener on its own
 * notifier, and onCreateView keeps the root view. onViewCreated then fires the notifier, which
 * runs onViewChanged: it looks up each view under that root, attaches click listeners that call
 * the parent's same-named methods, and finally calls afterViews. onDestroyView drops the root and
 * every view field, and the nested builder creates instances carrying an argument bundle.
 */
package com.belronex.customer.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.customviews.AveRomanTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReferralSelectRedeemFragment_
    extends ReferralSelectRedeemFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance: the listener registered during onCreate is stored here, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and again after onDestroyView, so internalFindViewById returns null
     * outside that window.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that the registration in init_ lands
        // in it; the previous notifier is put back after super.onCreate so later objects do not
        // register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null instead of throwing when there is no root yet; the cast is unchecked, so a view
     * of the wrong type fails at the caller's cast in onViewChanged.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; only if it returns null is fragment_trip_discount inflated, with
        // attachToRoot false because the framework adds the returned view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_trip_discount, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super lets the destroyed view tree be released; a new view
        // cycle fills them again through onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        rlPromo = null;
        rlRedeem = null;
        rlDiscountMain = null;
        rlPromoMain = null;
        rlDiscountView = null;
        rlTripBooked = null;
        rlTripInfo = null;
        imgMinus = null;
        imgPlus = null;
        imgDriver = null;
        ratingBar = null;
        txtReset = null;
        txtDriverName = null;
        txtRateVal = null;
        txtCostValue = null;
        txtExtRateVal = null;
        txtDurationVal = null;
        txtDiscountedValue = null;
        txtDiscountInfo = null;
        txtTripBookedTitle = null;
        viewDiscounted = null;
    }

    /**
     * Runs before super.onCreate, while the instance notifier is still the current one, so the
     * registration goes to onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the parent's onViewCreated, so the parent runs before the fields are
        // bound; the sole listener is this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReferralSelectRedeemFragment_ .FragmentBuilder_ builder() {
        return new ReferralSelectRedeemFragment_ .FragmentBuilder_();
    }

    /**
     * Any lookup can yield null if the layout lacks that id; the casts assume the layout declares
     * these exact view types.
     */
    public void onViewChanged(HasViews hasViews) {
        rlPromo = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPromo));
        rlRedeem = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlRedeem));
        rlDiscountMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDiscountMain));
        rlPromoMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPromoMain));
        rlDiscountView = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDiscountView));
        rlTripBooked = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTripBooked));
        rlTripInfo = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTripInfo));
        imgMinus = ((ImageView) hasViews.internalFindViewById(R.id.imgMinus));
        imgPlus = ((ImageView) hasViews.internalFindViewById(R.id.imgPlus));
        imgDriver = ((RoundedImageView) hasViews.internalFindViewById(R.id.imgDriver));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        txtReset = ((AveRomanTextView) hasViews.internalFindViewById(R.id.txtReset));
        txtDriverName = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDriverName));
        txtRateVal = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtRateVal));
        txtCostValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtCostValue));
        txtExtRateVal = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtExtRateVal));
        txtDurationVal = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDurationVal));
        txtDiscountedValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDiscountedValue));
        txtDiscountInfo = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDiscountInfo));
        txtTripBookedTitle = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtTripBookedTitle));
        viewDiscounted = hasViews.internalFindViewById(R.id.viewDiscounted);
        {
            // These two views are not kept in fields; they are looked up only to receive click
            // listeners.
            View view = hasViews.internalFindViewById(R.id.rlBottomBooked);
            View view_rlBottom = hasViews.internalFindViewById(R.id.rlBottom);
            // Each listener is attached only when its view was found, so a layout missing an id
            // leaves that click unhandled instead of crashing.
            if (rlPromo!= null) {
                rlPromo.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the parent's method rlPromo(), which is separate from the field of
                        // the same name.
                        ReferralSelectRedeemFragment_ .this.rlPromo();
                    }

                }
                );
            }
            if (rlRedeem!= null) {
                rlRedeem.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ReferralSelectRedeemFragment_ .this.rlRedeem();
                    }

                }
                );
            }
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ReferralSelectRedeemFragment_ .this.rlBottomBooked();
                    }

                }
                );
            }
            if (txtReset!= null) {
                txtReset.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ReferralSelectRedeemFragment_ .this.txtReset();
                    }

                }
                );
            }
            if (view_rlBottom!= null) {
                view_rlBottom.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ReferralSelectRedeemFragment_ .this.rlBottom();
                    }

                }
                );
            }
        }
        // Called last, so afterViews sees all fields and listeners already set.
        afterViews();
    }

    /**
     * Builds instances of this subclass, so the wiring above is always present; args is the bundle
     * collected by FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ReferralSelectRedeemFragment_ .FragmentBuilder_, ReferralSelectRedeemFragment>
    {


        @Override
        public ReferralSelectRedeemFragment build() {
            ReferralSelectRedeemFragment_ fragment_ = new ReferralSelectRedeemFragment_();
            // Arguments are set before the fragment is returned, so they are in place before it is
            // ever attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
