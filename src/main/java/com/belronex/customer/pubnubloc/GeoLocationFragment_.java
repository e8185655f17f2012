/*
 * Binds the views of the GeoLocationFragment layout to the parent class's fields and attaches its
 * click handlers. onCreate puts this fragment's own notifier in place as the current one while
 * init_ registers the fragment, then restores the previous notifier. onCreateView keeps the
 * parent's view or inflates fragment_geolocation. onViewCreated then fires onViewChanged, which
 * looks up every view through contentView_, sets the click listeners and finally calls afterViews.
 * onDestroyView drops all view references, and builder() makes new instances of this class
 * carrying an arguments bundle.
 */
package com.belronex.customer.pubnubloc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeoLocationFragment_
        extends GeoLocationFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while this fragment's onCreate runs, so only this instance's
     * onViewCreated notifies them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView; while it is null, internalFindViewById
     * returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current static one and returns the
        // one it replaces. Registration in init_ goes to whichever notifier is current, so init_
        // must run between this swap and the restore below. Anything registered during
        // super.onCreate also lands here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to the caller's type is unchecked, so a lookup of an id with an unexpected view
        // type fails only where the result is assigned.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence; only when the parent returns null is the layout
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_geolocation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after super so no view outlives the destroyed hierarchy;
        // onViewChanged assigns them again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        txtTimeValue = null;
        txtMsg = null;
        txtAlertInfo = null;
        txtAlert = null;
        rlDuration = null;
        btnRecenter = null;
        rlChat = null;
        rlLoc = null;
        rlOfflineInfo = null;
        rlOfflineView = null;
        rlUser = null;
        rlRightView = null;
        rlNoGps = null;
        rlRoot = null;
        rlDriverLaoding = null;
        imgUser = null;
        imgChat = null;
        imgMapType = null;
    }

    /**
     * The saved state is not read; the only work is registering this fragment with the notifier
     * made current in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, passing this fragment as the HasViews, so every
        // lookup goes through contentView_, which onCreateView has already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeoLocationFragment_.FragmentBuilder_ builder() {
        return new GeoLocationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and each later use below is
        // guarded for that.
        txtTimeValue = (TextView) hasViews.internalFindViewById(R.id.txtTimeValue);
        txtMsg = (TextView) hasViews.internalFindViewById(R.id.txtMsg);
        txtAlertInfo = (TextView) hasViews.internalFindViewById(R.id.txtAlertInfo);
        txtAlert = (TextView) hasViews.internalFindViewById(R.id.txtAlert);
        rlDuration = (RelativeLayout) hasViews.internalFindViewById(R.id.rlDuration);
        btnRecenter = (RelativeLayout) hasViews.internalFindViewById(R.id.btnRecenter);
        rlChat = (RelativeLayout) hasViews.internalFindViewById(R.id.rlChat);
        rlLoc = (RelativeLayout) hasViews.internalFindViewById(R.id.rlLoc);
        rlOfflineInfo = (RelativeLayout) hasViews.internalFindViewById(R.id.rlOfflineInfo);
        rlOfflineView = (RelativeLayout) hasViews.internalFindViewById(R.id.rlOfflineView);
        rlUser = (RelativeLayout) hasViews.internalFindViewById(R.id.rlUser);
        rlRightView = (RelativeLayout) hasViews.internalFindViewById(R.id.rlRightView);
        rlNoGps = (RelativeLayout) hasViews.internalFindViewById(R.id.rlNoGps);
        rlRoot = (RelativeLayout) hasViews.internalFindViewById(R.id.rlRoot);
        rlDriverLaoding = (RelativeLayout) hasViews.internalFindViewById(R.id.rlDriverLaoding);
        imgUser = (RoundedImageView) hasViews.internalFindViewById(R.id.imgUser);
        imgChat = (ImageView) hasViews.internalFindViewById(R.id.imgChat);
        imgMapType = (ImageView) hasViews.internalFindViewById(R.id.imgMapType);
        // The back view is kept only in a local because it needs nothing beyond its click
        // listener.
        View view_imgBack = hasViews.internalFindViewById(R.id.imgBack);
        // A missing view simply gets no listener; each click forwards to the parent method of the
        // same name.
        if (imgMapType != null) {
            imgMapType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeoLocationFragment_.this.imgMapType();
                }
            });
        }
        if (view_imgBack != null) {
            view_imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeoLocationFragment_.this.imgBack();
                }
            });
        }
        if (rlOfflineView != null) {
            rlOfflineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeoLocationFragment_.this.rlOfflineView();
                }
            });
        }
        if (rlChat != null) {
            rlChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeoLocationFragment_.this.rlChat();
                }
            });
        }
        if (btnRecenter != null) {
            btnRecenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeoLocationFragment_.this.btnRecenter();
                }
            });
        }
        if (rlLoc != null) {
            rlLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeoLocationFragment_.this.rlLoc();
                }
            });
        }
        // Called last, so afterViews sees every field already assigned and every listener
        // attached.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<GeoLocationFragment_.FragmentBuilder_, GeoLocationFragment> {

        @Override
        public GeoLocationFragment build() {
            // Building this subclass rather than the parent is what gives the fragment its view
            // binding; the arguments gathered in the builder's args are passed on unchanged.
            GeoLocationFragment_ fragment_ = new GeoLocationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
