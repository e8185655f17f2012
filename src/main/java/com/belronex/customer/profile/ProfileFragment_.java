/*
 * Binds the profile layout to the parent fragment: two text views, three EditTexts, two images and
 * llGender, and routes taps on llGender and rlTap to the parent methods of the same names.
 * onCreate registers this listener on a per-instance notifier, onCreateView stores the root, and
 * onViewCreated triggers onViewChanged. That method assigns all eight fields, attaches the two
 * listeners and then calls init. onDestroyView nulls the root and every bound field, so binding
 * and init repeat after each view recreation.
 */
package com.belronex.customer.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.customviews.CircularImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and clicks declared by annotations on the parent. Create this class or use
 * builder(), not the parent, or the fields stay null and init never runs.
 */
public final class ProfileFragment_ extends ProfileFragment implements HasViews, OnViewChangedListener {

    /**
     * Each fragment has its own notifier, so onViewCreated reaches only the listener registered in
     * this instance's onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root searched by internalFindViewById; while it is null, which is before onCreateView and
     * after onDestroyView, every lookup yields null.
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
        // Uses the parent's view when it supplies one and otherwise inflates the profile layout
        // unattached, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All eight view fields are cleared along with the root, so none of them refers to the
        // destroyed hierarchy; they are null until the next onViewCreated.
        contentView_ = null;
        txtGender = null;
        txtInfo = null;
        edFname = null;
        edLname = null;
        edEmail = null;
        imgProfileDef = null;
        imgProfile = null;
        llGender = null;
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
        // imgProfile is cast to CircularImageView and the rest to framework types; a mismatched
        // type throws ClassCastException, and a missing id gives null.
        txtGender = (TextView) hasViews.internalFindViewById(R.id.txtGender);
        txtInfo = (TextView) hasViews.internalFindViewById(R.id.txtInfo);
        edFname = (EditText) hasViews.internalFindViewById(R.id.edFname);
        edLname = (EditText) hasViews.internalFindViewById(R.id.edLname);
        edEmail = (EditText) hasViews.internalFindViewById(R.id.edEmail);
        imgProfileDef = (ImageView) hasViews.internalFindViewById(R.id.imgProfileDef);
        imgProfile = (CircularImageView) hasViews.internalFindViewById(R.id.imgProfile);
        llGender = (LinearLayout) hasViews.internalFindViewById(R.id.llGender);
        // rlTap is looked up only to receive a listener and is never stored in a field, unlike
        // llGender.
        View view_rlTap = hasViews.internalFindViewById(R.id.rlTap);
        // A view missing from the layout simply gets no listener.
        if (llGender != null) {
            // llGender is both a bound field and a click target, so the parent can read the same
            // view whose taps call its llGender().
            llGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.llGender();
                }
            });
        }
        // If the layout lacks rlTap, taps on that area do nothing, with no error.
        if (view_rlTap != null) {
            view_rlTap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.rlTap();
                }
            });
        }
        // init comes after both listeners are attached and every field is assigned, and it runs
        // again whenever the view is rebuilt.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfileFragment> {

        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            // The builder's args become the fragment's arguments; the caller receives this
            // subclass under the parent type.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
