/*
 * Binds DriverUsedBeforeFragment's views and click handlers and inflates its layout. onCreate
 * installs a notifier for this instance and registers the fragment with it; onCreateView inflates
 * fragment_bid_cost; onViewCreated fires the notifier, which calls onViewChanged. That method
 * looks up each view by ID, attaches listeners that call the parent's click methods, and then runs
 * onViewsInit. onDestroyView clears every view field, and builder() creates instances with
 * arguments.
 */
package com.belronex.customer.bids;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DriverUsedBeforeFragment_
    extends DriverUsedBeforeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so the listener registration goes to this
        // instance's notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no layout, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bid_cost, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first, so the bus is unregistered and the behavior and adapter are
        // cleared before the view fields become null.
        super.onDestroyView();
        contentView_ = null;
        rvBids = null;
        bottom_sheet_driver = null;
        rlBottom = null;
        rlTransBack = null;
        rlNoData = null;
        imgDriver = null;
        ratingBar = null;
        txtDriverName = null;
        txtDistance = null;
        txtTripsCompleted = null;
        txtRateVal = null;
        txtCostValue = null;
        txtTripDuration = null;
        txtExtensionRate = null;
        fabClose = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the layout exists, so lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvBids = ((RecyclerView) hasViews.internalFindViewById(R.id.rvBids));
        bottom_sheet_driver = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_sheet_driver));
        rlBottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlBottom));
        rlTransBack = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTransBack));
        rlNoData = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNoData));
        imgDriver = ((RoundedImageView) hasViews.internalFindViewById(R.id.imgDriver));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        txtDriverName = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDriverName));
        txtDistance = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDistance));
        txtTripsCompleted = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtTripsCompleted));
        txtRateVal = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtRateVal));
        txtCostValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtCostValue));
        txtTripDuration = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtTripDuration));
        txtExtensionRate = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtExtensionRate));
        fabClose = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fabClose));
        // Each listener is attached only if its view exists in the layout.
        if (bottom_sheet_driver!= null) {
            bottom_sheet_driver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriverUsedBeforeFragment_.this.bottom_sheet_driver();
                }
            });
        }
        if (fabClose!= null) {
            fabClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriverUsedBeforeFragment_.this.fabClose();
                }
            });
        }
        if (rlBottom!= null) {
            rlBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriverUsedBeforeFragment_.this.rlBottom();
                }
            });
        }
        if (rlTransBack!= null) {
            rlTransBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DriverUsedBeforeFragment_.this.rlTransBack();
                }
            });
        }
        // Runs last because onViewsInit needs bottom_sheet_driver and fabClose already assigned.
        onViewsInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DriverUsedBeforeFragment>
    {


        @Override
        public DriverUsedBeforeFragment build() {
            // The builder always returns this subclass, so the view binding above takes effect.
            DriverUsedBeforeFragment_ fragment_ = new DriverUsedBeforeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
