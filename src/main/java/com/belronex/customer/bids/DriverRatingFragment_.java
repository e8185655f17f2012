/*
 * Subclass that supplies the layout and view binding the base fragment relies on. onCreate
 * registers it with its own OnViewChangedNotifier, and onCreateView inflates fragment_bid_cost.
 * onViewCreated then fires that notifier, so onViewChanged looks up every view field, attaches the
 * click handlers and runs onViewsInit. onDestroyView clears the content view and every view field
 * so none outlive the destroyed layout. FragmentBuilder_ creates instances carrying an argument
 * bundle.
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

public final class DriverRatingFragment_
  extends DriverRatingFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's notifier is swapped in only around init_, so the registration made there
    // lands on it; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, so lookups at those times leave the
    // fields null.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base Fragment returns null by default, so the layout is inflated here without attaching
    // it; the fragment manager adds the returned view to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_bid_cost, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Runs after super.onDestroyView has unregistered from the bus and dropped the adapter and
    // sheet behavior.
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
    // Binding happens here, so the fields are set and onViewsInit has run before onResume reads
    // them.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static DriverRatingFragment_.FragmentBuilder_ builder() {
    return new DriverRatingFragment_.FragmentBuilder_();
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
    // Each listener is attached only if its view was found, and forwards to the matching @Click
    // method of the base class.
    if (bottom_sheet_driver != null) {
      bottom_sheet_driver.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          DriverRatingFragment_.this.bottom_sheet_driver();
        }

      });
    }
    if (fabClose != null) {
      fabClose.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          DriverRatingFragment_.this.fabClose();
        }

      });
    }
    if (rlBottom != null) {
      rlBottom.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          DriverRatingFragment_.this.rlBottom();
        }

      });
    }
    if (rlTransBack != null) {
      rlTransBack.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          DriverRatingFragment_.this.rlTransBack();
        }

      });
    }
    // Called last, so the bottom sheet setup in onViewsInit sees the bound fields.
    onViewsInit();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<DriverRatingFragment_.FragmentBuilder_, DriverRatingFragment>
  {


    @Override
    public DriverRatingFragment build() {
      // Always builds this subclass, so the view binding above applies, and hands it the collected
      // arguments.
      DriverRatingFragment_ fragment_ = new DriverRatingFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
