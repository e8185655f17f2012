/*
 * Subclass that binds the layout and views of DriverExperianceFragment and routes clicks to its
 * handler methods. onCreate installs this instance's notifier and registers as its listener.
 * onCreateView inflates fragment_bid_cost when the parent returns no view, and onViewCreated then
 * fires onViewChanged, which looks up each view by ID, attaches click listeners and finally calls
 * onViewsInit. onDestroyView drops the root and every view reference, so the destroyed hierarchy
 * is not held.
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

public final class DriverExperianceFragment_ extends DriverExperianceFragment
		implements HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier so that init_ registers the listener on it, then
		// restores the previous notifier afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView or after onDestroyView, so a view looked up at those
		// times comes back null.
		return (contentView_ == null ? null
				: (T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// The parent returns null, so the layout is inflated here, not attached to container,
		// because the fragment manager adds it.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_bid_cost, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared after super.onDestroyView, so the parent's bus unregister and field resets run
		// while the views still exist.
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
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		rvBids = (RecyclerView) hasViews.internalFindViewById(R.id.rvBids);
		bottom_sheet_driver = (RelativeLayout) hasViews.internalFindViewById(R.id.bottom_sheet_driver);
		rlBottom = (RelativeLayout) hasViews.internalFindViewById(R.id.rlBottom);
		rlTransBack = (RelativeLayout) hasViews.internalFindViewById(R.id.rlTransBack);
		rlNoData = (RelativeLayout) hasViews.internalFindViewById(R.id.rlNoData);
		imgDriver = (RoundedImageView) hasViews.internalFindViewById(R.id.imgDriver);
		ratingBar = (RatingBar) hasViews.internalFindViewById(R.id.ratingBar);
		txtDriverName = (AveBookTextView) hasViews.internalFindViewById(R.id.txtDriverName);
		txtDistance = (AveBookTextView) hasViews.internalFindViewById(R.id.txtDistance);
		txtTripsCompleted = (AveBookTextView) hasViews.internalFindViewById(R.id.txtTripsCompleted);
		txtRateVal = (AveBookTextView) hasViews.internalFindViewById(R.id.txtRateVal);
		txtCostValue = (AveBookTextView) hasViews.internalFindViewById(R.id.txtCostValue);
		txtTripDuration = (AveBookTextView) hasViews.internalFindViewById(R.id.txtTripDuration);
		txtExtensionRate = (AveBookTextView) hasViews.internalFindViewById(R.id.txtExtensionRate);
		fabClose = (FloatingActionButton) hasViews.internalFindViewById(R.id.fabClose);
		// Each click listener is attached only if its view was found in the layout.
		if (bottom_sheet_driver != null) {
			bottom_sheet_driver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DriverExperianceFragment_.this.bottom_sheet_driver();
				}
			});
		}
		if (fabClose != null) {
			fabClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DriverExperianceFragment_.this.fabClose();
				}
			});
		}
		if (rlBottom != null) {
			rlBottom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DriverExperianceFragment_.this.rlBottom();
				}
			});
		}
		if (rlTransBack != null) {
			rlTransBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DriverExperianceFragment_.this.rlTransBack();
				}
			});
		}
		// Runs last so onViewsInit sees every field bound.
		onViewsInit();
	}

	/**
	 * Builds this subclass rather than the parent, so view binding applies, and attaches the
	 * arguments collected through FragmentBuilder.
	 */
	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, DriverExperianceFragment> {

		@Override
		public DriverExperianceFragment build() {
			DriverExperianceFragment_ fragment_ = new DriverExperianceFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
