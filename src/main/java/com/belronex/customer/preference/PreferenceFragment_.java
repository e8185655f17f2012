/*
 * Binds the preferences layout to the parent fragment: three SwitchCompat fields and txtGender,
 * plus a click on rlGender that calls the parent's rlGender(). The sequence is onCreate
 * registering this listener on the instance's notifier, onCreateView storing the root,
 * onViewCreated notifying, and onViewChanged assigning fields and then calling init. The rlGender
 * view itself is not kept in a field, only its listener. onDestroyView nulls the root and the four
 * fields, so init runs again whenever the view is recreated.
 */
package com.belronex.customer.preference;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks declared by annotations on the parent. Create this class or use
 * builder(), not the parent, or the fields stay null and init never runs.
 */
public final class PreferenceFragment_ extends PreferenceFragment implements HasViews, OnViewChangedListener {

    /**
     * Private to this instance; onViewCreated notifies through it, so only this fragment's own
     * onViewChanged is triggered.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root that lookups search; null outside the onCreateView to onDestroyView span, which makes
     * every lookup return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this instance on its own notifier; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept if it returns one; otherwise the preferences layout is
        // inflated without attaching, leaving the fragment manager to add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_preferences, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views avoids holding a destroyed hierarchy; reading a
        // switch between here and the next onViewCreated gives null.
        contentView_ = null;
        switchGoSmokers = null;
        switchDisability = null;
        switchPets = null;
        txtGender = null;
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
        // Each cast fails with ClassCastException if the layout has a different view type under
        // that id; an absent id just leaves null.
        switchGoSmokers = (SwitchCompat) hasViews.internalFindViewById(R.id.switchGoSmokers);
        switchDisability = (SwitchCompat) hasViews.internalFindViewById(R.id.switchDisability);
        switchPets = (SwitchCompat) hasViews.internalFindViewById(R.id.switchPets);
        txtGender = (TextView) hasViews.internalFindViewById(R.id.txtGender);
        View view_rlGender = hasViews.internalFindViewById(R.id.rlGender);
        // A view missing from the layout simply gets no listener.
        if (view_rlGender != null) {
            view_rlGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceFragment_.this.rlGender();
                }
            });
        }
        // Runs only after the switches, the text view and the rlGender listener are in place.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PreferenceFragment> {

        @Override
        public PreferenceFragment build() {
            PreferenceFragment_ fragment_ = new PreferenceFragment_();
            // The arguments gathered by the builder are attached before the subclass instance is
            // returned as the parent type.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
