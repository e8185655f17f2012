/*
 * Binds BidCostFragment to its layout and wires its clicks. onCreate registers this object on a
 * per-instance OnViewChangedNotifier, onCreateView inflates fragment_bid_cost when the parent
 * returns no view, and onViewCreated triggers onViewChanged. That method looks up each view by id,
 * attaches click handlers that call the parent's @Click methods, and then runs onViewsInit.
 * onDestroyView drops every view reference, and FragmentBuilder_ creates instances with preset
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

public final class BidCostFragment_
    extends BidCostFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so view updates reach only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view; it is null outside the view's life, and lookups then return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so init_ registers on it, and the previous one is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only if the parent made no view; attachToRoot is false because the fragment
        // manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bid_cost, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first, unregistering from the bus and dropping the adapter while views
        // still exist, and then the references are cleared.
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
        super.onViewCreated(view, savedInstanceState) ;
        // Fired after the view exists, so onViewChanged finds every id.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BidCostFragment_ .FragmentBuilder_ builder() {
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
        // A view missing from the layout gets no listener instead of causing a crash.
        if (bottom_sheet_driver!= null) {
            bottom_sheet_driver.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BidCostFragment_.this.bottom_sheet_driver();
                }

            });
        }
        if (fabClose!= null) {
            fabClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BidCostFragment_.this.fabClose();
                }

            });
        }
        if (rlBottom!= null) {
            rlBottom.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BidCostFragment_.this.rlBottom();
                }

            });
        }
        if (rlTransBack!= null) {
            rlTransBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BidCostFragment_.this.rlTransBack();
                }

            });
        }
        // Runs last because it needs bottom_sheet_driver and fabClose already assigned.
        onViewsInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BidCostFragment_.FragmentBuilder_, BidCostFragment>
    {


        @Override
        public BidCostFragment build() {
            BidCostFragment_ fragment_ = new BidCostFragment_();
            // Arguments gathered by the builder are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
