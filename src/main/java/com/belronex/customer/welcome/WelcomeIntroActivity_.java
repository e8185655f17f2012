/*
 * Binds the intro screen's views and click handlers for the parent activity. onCreate swaps in
 * this instance's notifier so init_ registers the activity as its listener, runs the parent's
 * onCreate, restores the previous notifier, then sets page_5 as the layout. Each setContentView
 * overload calls the parent's version and then notifies, which makes onViewChanged copy four views
 * into the parent's fields and wire three clicks to parent methods.
 */
package com.belronex.customer.welcome;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks declared by annotations on the parent. Start this class, not the
 * parent, or the layout is never set and no click handler is wired.
 */
public final class WelcomeIntroActivity_ extends WelcomeIntroActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its only listener once init_ has run, so notifying it binds only this
     * instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this instance on its own notifier; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so binding sees what onCreate prepared.
        setContentView(R.layout.page_5);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent sets the content lets onViewChanged find the new layout's
        // views; each later call binds again and puts fresh listeners on the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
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
        // Searches the activity's whole window, so an id absent from the current content gives
        // null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are overwritten on every content change, and one whose id is not in the
        // layout becomes null.
        imgWalletBranch = (ImageView) hasViews.internalFindViewById(R.id.imgWalletBranch);
        txtUserNameBranch = (TextView) hasViews.internalFindViewById(R.id.txtUserNameBranch);
        txtInfoBranch = (TextView) hasViews.internalFindViewById(R.id.txtInfoBranch);
        txtInfoGeneral = (TextView) hasViews.internalFindViewById(R.id.txtInfoGeneral);
        View view_rlRideShare = hasViews.internalFindViewById(R.id.rlRideShare);
        View view_rlGetStarted = hasViews.internalFindViewById(R.id.rlGetStarted);
        View view_rlBelronexWhat = hasViews.internalFindViewById(R.id.rlBelronexWhat);
        // A view missing from the layout simply gets no listener.
        if (view_rlRideShare != null) {
            view_rlRideShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the parent's handler on this instance; the clicked view is not passed
                    // on.
                    WelcomeIntroActivity_.this.rlRideShare();
                }
            });
        }
        if (view_rlGetStarted != null) {
            view_rlGetStarted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WelcomeIntroActivity_.this.rlGetStarted();
                }
            });
        }
        if (view_rlBelronexWhat != null) {
            view_rlBelronexWhat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WelcomeIntroActivity_.this.rlBelronexWhat();
                }
            });
        }
    }
}
