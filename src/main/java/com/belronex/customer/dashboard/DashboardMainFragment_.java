/*
 * Subclass that puts the dashboard layout on screen and binds its views before the dashboard logic
 * runs. onCreate registers the instance on its own notifier, and onCreateView inflates the layout.
 * onViewCreated fires the notifier, so onViewChanged looks up each view by id, attaches the click
 * handlers and then calls afterViews. onDestroyView clears the view references, and builder()
 * creates instances carrying arguments.
 */
package com.belronex.customer.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardMainFragment_ extends DashboardMainFragment implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance, so registrations made during this fragment's onCreate are kept
     * apart from other fragments'.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while init_ registers this instance and is then
        // put back. This makes the registration land on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups in those periods give
     * null fields.
     */
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base classes return no view here, so the dashboard layout is inflated with
        // attachToRoot false and the container adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view tree; the next onViewChanged sets them again.
        contentView_ = null;
        imgMyTrip = null;
        imgSetting = null;
        rlInvite = null;
        rlMyTrip = null;
        rlSettings = null;
        rlBookTrip = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which is when the fields and click listeners
        // become usable.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgMyTrip = (ImageView) hasViews.internalFindViewById(R.id.imgMyTrip);
        imgSetting = (ImageView) hasViews.internalFindViewById(R.id.imgSetting);
        rlInvite = (RelativeLayout) hasViews.internalFindViewById(R.id.rlInvite);
        rlMyTrip = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMyTrip);
        rlSettings = (RelativeLayout) hasViews.internalFindViewById(R.id.rlSettings);
        rlBookTrip = (RelativeLayout) hasViews.internalFindViewById(R.id.rlBookTrip);
        // Each listener is attached only if its id was found in the layout.
        if (rlMyTrip != null) {
            rlMyTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardMainFragment_.this.rlMyTrip();
                }
            });
        }
        if (rlSettings != null) {
            rlSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardMainFragment_.this.rlSettings();
                }
            });
        }
        if (rlBookTrip != null) {
            rlBookTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardMainFragment_.this.rlBookTrip();
                }
            });
        }
        if (rlInvite != null) {
            rlInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DashboardMainFragment_.this.rlInvite();
                }
            });
        }
        // Called last, so afterViews sees every bound field.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardMainFragment> {

        @Override
        public DashboardMainFragment build() {
            DashboardMainFragment_ fragment_ = new DashboardMainFragment_();
            // Arguments collected by the builder are set before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
