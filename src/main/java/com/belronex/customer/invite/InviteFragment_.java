/*
 * Concrete subclass used in place of InviteFragment. It inflates fragment_invite, binds the
 * annotated TextViews and the two click handlers once the view exists, and clears those references
 * when the view is destroyed. onCreate registers this object with its own OnViewChangedNotifier.
 * onViewCreated then fires that notifier, which calls onViewChanged to look up each view by id,
 * attach the txtTerms and rlInvite clicks and finally run afterViews. FragmentBuilder_ creates
 * instances with their arguments set.
 */
package com.belronex.customer.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronex.customer.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFragment_ extends InviteFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier around init_ makes the registration land on it;
        // restoring the previous notifier afterwards leaves other registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made then yield null
        // views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // InviteFragment's onCreateView returns Fragment's default, which is null, so the layout
        // is inflated here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_invite, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the view references after destruction lets the views be collected; it is also
        // why InviteFragment checks creditValue for null.
        contentView_ = null;
        acceptedTripLabel = null;
        bookedTripLabel = null;
        inviteTripLabel = null;
        txtLabelTop = null;
        txtEarnLabel = null;
        txtAddressVal = null;
        txtCarVal = null;
        txtTerms = null;
        creditValue = null;
        acceptedTripValue = null;
        bookedTripValue = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InviteFragment_.FragmentBuilder_ builder() {
        return new InviteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        acceptedTripLabel = ((TextView) hasViews.internalFindViewById(R.id.acceptedTripLabel));
        bookedTripLabel = ((TextView) hasViews.internalFindViewById(R.id.bookedTripLabel));
        inviteTripLabel = ((TextView) hasViews.internalFindViewById(R.id.inviteTripLabel));
        txtLabelTop = ((TextView) hasViews.internalFindViewById(R.id.txtLabelTop));
        txtEarnLabel = ((TextView) hasViews.internalFindViewById(R.id.txtEarnLabel));
        txtAddressVal = ((TextView) hasViews.internalFindViewById(R.id.txtAddressVal));
        txtCarVal = ((TextView) hasViews.internalFindViewById(R.id.txtCarVal));
        txtTerms = ((TextView) hasViews.internalFindViewById(R.id.txtTerms));
        creditValue = ((TextView) hasViews.internalFindViewById(R.id.creditValue));
        acceptedTripValue = ((TextView) hasViews.internalFindViewById(R.id.acceptedTripValue));
        bookedTripValue = ((TextView) hasViews.internalFindViewById(R.id.bookedTripValue));
        View view_rlInvite = hasViews.internalFindViewById(R.id.rlInvite);
        // Each listener is attached only when its id is found in the inflated layout.
        if (txtTerms!= null) {
            txtTerms.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.txtTerms();
                }

            }
            );
        }
        if (view_rlInvite!= null) {
            view_rlInvite.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InviteFragment_.this.rlInvite();
                }

            }
            );
        }
        // afterViews runs last, so every field above is bound before it executes.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InviteFragment_.FragmentBuilder_, InviteFragment>
    {


        @Override
        public InviteFragment build() {
            InviteFragment_ fragment_ = new InviteFragment_();
            // args holds the arguments collected on the builder and becomes the fragment's
            // argument bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
