/*
 * Subclass of SettingsFragment that does the view work the annotations ask for: it inflates the
 * layout, binds the view fields and attaches click listeners. onCreate registers this object as a
 * view-change listener while its own notifier is active. onCreateView inflates fragment_settings
 * when the parent returns no view. onViewCreated then fires the notifier, which runs
 * onViewChanged: it binds the views, attaches click listeners and finally calls afterViews.
 * onDestroyView clears every view reference, and builder() creates instances with arguments.
 */
package com.belronex.customer.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it current just long enough for init_ to register this
     * fragment with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept for internalFindViewById. It is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the duration of init_ and the parent onCreate, then the
        // previous one is restored. Listeners registered in that window go to this instance's
        // notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists yet. Every later binding step
        // checks for null because of this.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // SettingsFragment.onCreateView returns the base Fragment's null, so this branch is what
        // inflates the layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    /**
     * Drops the root and every bound view so the destroyed view tree is not kept by the fragment.
     * The fields stay null until onViewChanged binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        txtLabelTop = null;
        txtEarnLabel = null;
        txtLabelAbout = null;
        txtTopLabelInfo = null;
        txtLabelSettings = null;
        txtName = null;
        txtLabel = null;
        txtLabelHistory = null;
        txtHelp = null;
        txtAbout = null;
        txtAddressVal = null;
        txtRating = null;
        txtCarVal = null;
        txtCarLabel = null;
        rlMainTop = null;
    }

    /**
     * Registers with whichever notifier is current, which onCreate has set to
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Fires the notifier after the base call, so onViewChanged, and through it afterViews, run on
     * each new view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    /**
     * Looks up each field by an id with the same name. Clickable rows are found as plain views and
     * wired only if present, so a layout missing an id leaves that field or row inert rather than
     * crashing here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        txtLabelTop = ((TextView) hasViews.internalFindViewById(R.id.txtLabelTop));
        txtEarnLabel = ((TextView) hasViews.internalFindViewById(R.id.txtEarnLabel));
        txtLabelAbout = ((TextView) hasViews.internalFindViewById(R.id.txtLabelAbout));
        txtTopLabelInfo = ((TextView) hasViews.internalFindViewById(R.id.txtTopLabelInfo));
        txtLabelSettings = ((TextView) hasViews.internalFindViewById(R.id.txtLabelSettings));
        txtName = ((TextView) hasViews.internalFindViewById(R.id.txtName));
        txtLabel = ((TextView) hasViews.internalFindViewById(R.id.txtLabel));
        txtLabelHistory = ((TextView) hasViews.internalFindViewById(R.id.txtLabelHistory));
        txtHelp = ((TextView) hasViews.internalFindViewById(R.id.txtHelp));
        txtAbout = ((TextView) hasViews.internalFindViewById(R.id.txtAbout));
        txtAddressVal = ((TextView) hasViews.internalFindViewById(R.id.txtAddressVal));
        txtRating = ((TextView) hasViews.internalFindViewById(R.id.txtRating));
        txtCarVal = ((TextView) hasViews.internalFindViewById(R.id.txtCarVal));
        txtCarLabel = ((TextView) hasViews.internalFindViewById(R.id.txtCarLabel));
        rlMainTop = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMainTop));
        // These rows are needed only to attach click handlers, so they are locals, not fields.
        View view_rlName = hasViews.internalFindViewById(R.id.rlName);
        View view_rlCar = hasViews.internalFindViewById(R.id.rlCar);
        View view_rlTripHistory = hasViews.internalFindViewById(R.id.rlTripHistory);
        View view_rlEmergencyContact = hasViews.internalFindViewById(R.id.rlEmergencyContact);
        View view_rlFeedback = hasViews.internalFindViewById(R.id.rlFeedback);
        View view_rlAddress = hasViews.internalFindViewById(R.id.rlAddress);
        View view_rlAgreement = hasViews.internalFindViewById(R.id.rlAgreement);
        View view_rlHelp = hasViews.internalFindViewById(R.id.rlHelp);
        View view_rlPreferences = hasViews.internalFindViewById(R.id.rlPreferences);
        // Each listener only forwards to the handler method of the same name in SettingsFragment.
        if (view_rlName!= null) {
            view_rlName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlName();
                }
            });
        }
        if (view_rlCar!= null) {
            view_rlCar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlCar();
                }
            });
        }
        if (view_rlTripHistory!= null) {
            view_rlTripHistory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlTripHistory();
                }
            });
        }
        if (view_rlEmergencyContact!= null) {
            view_rlEmergencyContact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlEmergencyContact();
                }
            });
        }
        if (view_rlFeedback!= null) {
            view_rlFeedback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlFeedback();
                }
            });
        }
        // rlMainTop is both a bound field and a click handler name, so the field just set is
        // reused instead of another lookup.
        if (rlMainTop!= null) {
            rlMainTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlMainTop();
                }
            });
        }
        if (view_rlAddress!= null) {
            view_rlAddress.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlAddress();
                }
            });
        }
        if (view_rlAgreement!= null) {
            view_rlAgreement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlAgreement();
                }
            });
        }
        if (view_rlHelp!= null) {
            view_rlHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlHelp();
                }
            });
        }
        if (view_rlPreferences!= null) {
            view_rlPreferences.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.rlPreferences();
                }
            });
        }
        // Runs last, after every field is bound and every listener attached, which afterViews
        // relies on.
        afterViews();
    }

    /**
     * Builder whose build() returns this subclass with the collected arguments. The result is
     * typed as SettingsFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // args is the Bundle filled in through FragmentBuilder's setters before build() is
            // called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
