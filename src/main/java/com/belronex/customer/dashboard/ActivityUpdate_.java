/*
 * Wires the update screen's views to the parent activity's fields and routes btnClose, btnUpdate
 * and rlBottomCritical taps to the parent's handlers. Creation swaps in this instance's notifier,
 * registers this activity as its listener, runs the parent's onCreate and then sets
 * fragment_update_available. Each setContentView overload notifies that notifier, which calls
 * onViewChanged on this activity. onViewChanged looks up every view by id through
 * internalFindViewById, stores the results and then passes control to the parent's afterViews.
 */
package com.belronex.customer.dashboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks declared by annotations on the parent. Start this class, not the
 * parent, or the layout is never set and afterViews never runs.
 */
public final class ActivityUpdate_ extends ActivityUpdate implements HasViews, OnViewChangedListener {

    /**
     * Per instance, so only this activity's setContentView calls notify the listeners registered
     * while it was being created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this instance on its own notifier; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier right after the parent's onCreate means objects created
        // later register elsewhere, not on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so binding sees what onCreate prepared.
        setContentView(R.layout.fragment_update_available);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies after the parent sets the content, so replacing the layout later
     * binds all fields again and runs afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Plain findViewById on the activity window; an id not in the current layout returns null,
     * which leaves that field null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field receives whatever view has the id, so a view of another type under that id
        // throws ClassCastException here.
        imgMain = (ImageView) hasViews.internalFindViewById(R.id.imgMain);
        imgMainCritical = (ImageView) hasViews.internalFindViewById(R.id.imgMainCritical);
        txtUserMsgCritical = (TextView) hasViews.internalFindViewById(R.id.txtUserMsgCritical);
        txtUserMsg = (TextView) hasViews.internalFindViewById(R.id.txtUserMsg);
        txtUpdateCriticalInfo = (TextView) hasViews.internalFindViewById(R.id.txtUpdateCriticalInfo);
        txtUpdateInfo = (TextView) hasViews.internalFindViewById(R.id.txtUpdateInfo);
        rlCriticalUpdate = (RelativeLayout) hasViews.internalFindViewById(R.id.rlCriticalUpdate);
        rlUpdate = (RelativeLayout) hasViews.internalFindViewById(R.id.rlUpdate);
        rlStale = (RelativeLayout) hasViews.internalFindViewById(R.id.rlStale);
        // The three clickable views are held only locally; the parent receives the clicks, not the
        // views.
        View view_btnClose = hasViews.internalFindViewById(R.id.btnClose);
        View view_btnUpdate = hasViews.internalFindViewById(R.id.btnUpdate);
        View view_rlBottomCritical = hasViews.internalFindViewById(R.id.rlBottomCritical);
        // A view missing from the layout simply gets no listener.
        if (view_btnClose != null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUpdate_.this.btnClose();
                }
            });
        }
        if (view_btnUpdate != null) {
            view_btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUpdate_.this.btnUpdate();
                }
            });
        }
        // rlBottomCritical is a whole layout used as a tap target, not a button.
        if (view_rlBottomCritical != null) {
            view_rlBottomCritical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUpdate_.this.rlBottomCritical();
                }
            });
        }
        // Called last, so every field and click handler is already bound.
        afterViews();
    }
}
