/*
 * Binds the final sign-up layout to the parent fragment and routes taps on btnNext and rlHome to
 * the parent methods of the same names. The steps are onCreate registering on the instance's
 * notifier, onCreateView storing the root and onViewCreated notifying. onViewChanged then assigns
 * the scroll view, layouts, text views, the four EditTexts, llCode and btnNext, attaches both
 * listeners and calls afterViews. onDestroyView clears the root and all thirteen fields, so
 * binding repeats on each recreation.
 */
package com.belronex.customer.registration;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Create it directly or via builder(). The parent class alone has no binding, so its fields stay
 * null and afterViews never runs.
 */
public final class RegistrationCompleteFragment_ extends RegistrationCompleteFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance only; notifying it in onViewCreated calls back just this fragment's
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root that every lookup searches; null before onCreateView and after onDestroyView, when any
     * lookup returns null.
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
        // Any view from the parent is kept. Otherwise the layout is inflated with attachToRoot
        // false, because the fragment manager attaches it itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_signup_screen_complete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all thirteen fields releases the old hierarchy; each field reads
        // null until the next onViewCreated.
        contentView_ = null;
        scrollMain = null;
        rlMain = null;
        rlHome = null;
        rlPromotion = null;
        txtAmount = null;
        txtBottomLine1 = null;
        txtBottomLine2 = null;
        edFname = null;
        edLname = null;
        edEmail = null;
        edCode = null;
        llCode = null;
        btnNext = null;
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
        // Every cast throws ClassCastException on a view of another type; an id missing from the
        // layout leaves its field null.
        scrollMain = (ScrollView) hasViews.internalFindViewById(R.id.scrollMain);
        rlMain = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMain);
        rlHome = (RelativeLayout) hasViews.internalFindViewById(R.id.rlHome);
        rlPromotion = (RelativeLayout) hasViews.internalFindViewById(R.id.rlPromotion);
        txtAmount = (TextView) hasViews.internalFindViewById(R.id.txtAmount);
        txtBottomLine1 = (TextView) hasViews.internalFindViewById(R.id.txtBottomLine1);
        txtBottomLine2 = (TextView) hasViews.internalFindViewById(R.id.txtBottomLine2);
        edFname = (EditText) hasViews.internalFindViewById(R.id.edFname);
        edLname = (EditText) hasViews.internalFindViewById(R.id.edLname);
        edEmail = (EditText) hasViews.internalFindViewById(R.id.edEmail);
        edCode = (EditText) hasViews.internalFindViewById(R.id.edCode);
        llCode = (LinearLayout) hasViews.internalFindViewById(R.id.llCode);
        // btnNext is kept as a field as well as being a click target, so the parent can read the
        // button whose taps call btnNext().
        btnNext = (AppCompatButton) hasViews.internalFindViewById(R.id.btnNext);
        // A view missing from the layout simply gets no listener.
        if (btnNext != null) {
            // The listener is attached only when the button exists in the layout; if it does not,
            // no next action can be triggered from it.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationCompleteFragment_.this.btnNext();
                }
            });
        }
        // rlHome is likewise a field and a click target, routed to the parent's rlHome().
        if (rlHome != null) {
            rlHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationCompleteFragment_.this.rlHome();
                }
            });
        }
        // Runs after every field and both listeners are in place, and again whenever the view is
        // recreated.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RegistrationCompleteFragment> {

        @Override
        public RegistrationCompleteFragment build() {
            RegistrationCompleteFragment_ fragment_ = new RegistrationCompleteFragment_();
            // The builder's args are set on the subclass instance before it is returned as the
            // parent type.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
