/*
 * Extends CreateTripFragment to supply its layout, bind the inherited view fields by id and attach
 * click listeners that forward to the parent's handler methods. In onCreate it makes its own
 * OnViewChangedNotifier current and registers itself on it. onCreateView stores the root view, and
 * onViewCreated fires the notifier, which calls onViewChanged. That method looks up each view
 * through internalFindViewById, attaches the listeners and then calls init(). onDestroyView drops
 * every view reference, and the nested builder creates instances carrying an arguments bundle.
 */
package com.belronex.customer.newtrip;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateTripFragment_
    extends CreateTripFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it collects the listener registered in init_ and is fired once per
     * view creation from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the fragment's view hierarchy; it is null before onCreateView and after
     * onDestroyView, and internalFindViewById depends on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the previous one, so
        // the registration in init_ lands here; the previous notifier is restored afterwards so
        // later registrations elsewhere are not captured by this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no content view every lookup yields null, so the null checks in onViewChanged skip
        // listener setup instead of failing.
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only when it returns null is fragment_create_trip
        // inflated, with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_create_trip, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the parent's teardown so the old hierarchy is not held past
        // the view's lifetime; the next onViewChanged reassigns them.
        super.onDestroyView();
        contentView_ = null;
        txtTripNotesHint = null;
        txtValueStartTime = null;
        txtValueEndTime = null;
        txtValueCar = null;
        txtValueAddress = null;
        txtDuration = null;
        txtCostWorkDetail = null;
        bottom_sheet_help = null;
        rlViewDiscounted = null;
        rlPrevDate = null;
        rlNextDate = null;
        rlDateInner = null;
        rlTransBack = null;
        rlCompleteTrip = null;
        rlTrip = null;
        fabClose = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, by which time contentView_ is set and the
        // lookups in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreateTripFragment_.FragmentBuilder_ builder() {
        return new CreateTripFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the layout's widget type, otherwise a ClassCastException is thrown
        // here.
        txtTripNotesHint = ((TextView) hasViews.internalFindViewById(R.id.txtTripNotesHint));
        txtValueStartTime = ((TextView) hasViews.internalFindViewById(R.id.txtValueStartTime));
        txtValueEndTime = ((TextView) hasViews.internalFindViewById(R.id.txtValueEndTime));
        txtValueCar = ((TextView) hasViews.internalFindViewById(R.id.txtValueCar));
        txtValueAddress = ((TextView) hasViews.internalFindViewById(R.id.txtValueAddress));
        txtDuration = ((TextView) hasViews.internalFindViewById(R.id.txtDuration));
        txtCostWorkDetail = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtCostWorkDetail));
        bottom_sheet_help = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_sheet_help));
        rlViewDiscounted = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlViewDiscounted));
        rlPrevDate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPrevDate));
        rlNextDate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNextDate));
        rlDateInner = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDateInner));
        rlTransBack = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTransBack));
        rlCompleteTrip = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCompleteTrip));
        rlTrip = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTrip));
        fabClose = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fabClose));
        // These views only need click listeners, so they stay local instead of being kept in
        // fields.
        View view_txtWherePromo = hasViews.internalFindViewById(R.id.txtWherePromo);
        View view_llStartTime = hasViews.internalFindViewById(R.id.llStartTime);
        View view_llEndTime = hasViews.internalFindViewById(R.id.llEndTime);
        View view_rlTripNotes = hasViews.internalFindViewById(R.id.rlTripNotes);
        View view_rlAddress = hasViews.internalFindViewById(R.id.rlAddress);
        View view_rlCar = hasViews.internalFindViewById(R.id.rlCar);
        View view_rlGotoTrip = hasViews.internalFindViewById(R.id.rlGotoTrip);
        View view_rlBottom = hasViews.internalFindViewById(R.id.rlBottom);
        // Each listener is attached only if the view exists in the layout and calls the same-named
        // method of the parent.
        if (fabClose!= null) {
            fabClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    fabClose();
                }
            });
        }
        if (rlTransBack!= null) {
            rlTransBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlTransBack();
                }
            });
        }
        if (view_txtWherePromo!= null) {
            view_txtWherePromo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    txtWherePromo();
                }
            });
        }
        if (view_llStartTime!= null) {
            view_llStartTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llStartTime();
                }
            });
        }
        if (view_llEndTime!= null) {
            view_llEndTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llEndTime();
                }
            });
        }
        if (view_rlTripNotes!= null) {
            view_rlTripNotes.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlTripNotes();
                }
            });
        }
        if (view_rlAddress!= null) {
            view_rlAddress.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlAddress();
                }
            });
        }
        if (view_rlCar!= null) {
            view_rlCar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlCar();
                }
            });
        }
        if (view_rlGotoTrip!= null) {
            view_rlGotoTrip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlGotoTrip();
                }
            });
        }
        if (view_rlBottom!= null) {
            view_rlBottom.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlBottom();
                }
            });
        }
        // Runs last so the parent's setup sees every field bound and every listener in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreateTripFragment_.FragmentBuilder_, CreateTripFragment>
    {


        @Override
        public CreateTripFragment build() {
            CreateTripFragment_ fragment_ = new CreateTripFragment_();
            // args comes from the FragmentBuilder base; setting it before returning lets the
            // fragment read its arguments from creation on.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
