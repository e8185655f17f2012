/*
 * Binds the driver rating layout to the parent activity: text views for cost, name, duration and
 * labels, two rating bars, the review field, loading views, rlMain, rlSubmit and the user photo.
 * onCreate registers this listener on its own notifier before the parent's onCreate, then sets the
 * layout. Each setContentView overload notifies that notifier, so onViewChanged assigns the
 * fields, wires clicks on rlMain and rlSubmit to the parent methods of those names, and calls
 * afterViews. Nothing is cleared on destroy; the fields keep their views.
 */
package com.belronex.customer.rating;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import com.belronex.customer.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks declared by annotations on the parent. Start this class, not the
 * parent, or the layout is never set and afterViews never runs.
 */
public final class ActivityDriverFeedback_ extends ActivityDriverFeedback implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; the three setContentView overrides all call notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this instance on its own notifier; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The listener is already registered here, so a setContentView call made inside the
        // parent's onCreate would bind and run afterViews too, before this class sets its own
        // layout.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so binding sees what onCreate prepared.
        setContentView(R.layout.fragment_rating_driver);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Any later call with another layout rebinds every field from the new content and runs
        // afterViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The View-based overloads notify too, so a content view set by hand is bound the same way
        // as an inflated layout.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's current content rather than a stored root, so it needs no null
        // guard of its own.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves null, and a view of a different type makes the cast throw
        // ClassCastException.
        txtCostValue = (TextView) hasViews.internalFindViewById(R.id.txtCostValue);
        txtDriverName = (TextView) hasViews.internalFindViewById(R.id.txtDriverName);
        txtDurationValue = (TextView) hasViews.internalFindViewById(R.id.txtDurationValue);
        txtRateTripLabel = (TextView) hasViews.internalFindViewById(R.id.txtRateTripLabel);
        txtRatePreviewLabel = (TextView) hasViews.internalFindViewById(R.id.txtRatePreviewLabel);
        driverRatingBar = (RatingBar) hasViews.internalFindViewById(R.id.driverRatingBar);
        ratingBar = (RatingBar) hasViews.internalFindViewById(R.id.ratingBar);
        edReview = (EditText) hasViews.internalFindViewById(R.id.edReview);
        imgLoading = (ImageView) hasViews.internalFindViewById(R.id.imgLoading);
        rlMain = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMain);
        rlSubmit = (RelativeLayout) hasViews.internalFindViewById(R.id.rlSubmit);
        rlLoading = (RelativeLayout) hasViews.internalFindViewById(R.id.rlLoading);
        imgUserPhoto = (RoundedImageView) hasViews.internalFindViewById(R.id.imgUserPhoto);
        // A view missing from the layout simply gets no listener.
        if (rlMain != null) {
            // rlMain is both a bound field and a click target, so taps anywhere on it call the
            // parent's rlMain().
            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityDriverFeedback_.this.rlMain();
                }
            });
        }
        // rlSubmit gets its listener only when the layout contains it; otherwise submit taps are
        // ignored silently.
        if (rlSubmit != null) {
            rlSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityDriverFeedback_.this.rlSubmit();
                }
            });
        }
        // Runs last, once all thirteen fields and both listeners are set.
        afterViews();
    }
}
