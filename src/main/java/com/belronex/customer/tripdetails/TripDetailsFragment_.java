/*
 * Extends TripDetailsFragment and fills in its view fields and click handlers. During onCreate it
 * registers itself with its own view-change notifier, and onCreateView keeps the root view in
 * contentView_. onViewCreated fires the notifier, which calls onViewChanged to look up each view
 * by id and assign it to the inherited field. onViewChanged also attaches click listeners that
 * forward to superclass methods of the same name, then runs afterViewInjection. onDestroyView
 * drops the root and every view field, and the nested builder creates instances that carry an
 * arguments bundle.
 */
package com.belronex.customer.tripdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.customviews.AveCodMedTextView;
import com.belronex.customer.customviews.AveRomanTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailsFragment_
    extends TripDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance, so onViewCreated notifies only the listeners registered while this
     * fragment was being created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy; it is null before onCreateView and after onDestroyView,
     * and in those windows every lookup returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's notifier, so init_ and any
        // registration made during super.onCreate land on onViewChangedNotifier_. The previous
        // notifier is put back afterwards, so any outer creation in progress keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view whose real class differs from the field type fails with a
        // ClassCastException at the assignment in onViewChanged, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is
        // fragment_trip_details_new inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_trip_details_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the superclass has finished, so the fragment, which can outlive
        // its view, holds no references to the destroyed hierarchy; onViewChanged sets them again
        // when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        txtHeading2 = null;
        txtRateInfo = null;
        txtTransmission = null;
        txtCostValue = null;
        txtCostValueDiscounted = null;
        txtStartTimeValue = null;
        txtEndTimeValue = null;
        txtDurationValue = null;
        txtVehicleValue = null;
        txtAddressValue = null;
        txtTripNotesHint = null;
        txtPlateValue = null;
        txtDateValue = null;
        txtRateLabel = null;
        txtDriver = null;
        txtDateTime = null;
        txtTripDurationHead = null;
        txtCall = null;
        txtMsg = null;
        txtUserName = null;
        txtDateLabel = null;
        txtCostLabel = null;
        txtStartTimeLabel = null;
        txtEndTimeLabel = null;
        txtDurationLabel = null;
        txtAddressLabel = null;
        txtVehicleLabel = null;
        txtTripNotes = null;
        txtAppStatus = null;
        txtCancel = null;
        imgVehicle = null;
        imgChat = null;
        imgUser = null;
        txtBidsTitle = null;
        rlViewBids = null;
        rlPhoto = null;
        rlViewDiscounted = null;
        rlCall = null;
        rlUserDetail = null;
        rlSearch = null;
        rlTripNotes = null;
        rlCancelBooking = null;
        rlChat = null;
        rlMain = null;
        rlDriverLoc = null;
        rlTripCompletedHeading = null;
        rlRateDriver = null;
        rlProjectedCost = null;
        driverRatingBar = null;
        ratingBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, once the view exists, triggers onViewChanged; contentView_ was stored in
        // onCreateView, so its lookups see the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for creating the fragment with arguments; build() then returns a new
     * instance.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, which leaves the field null
        // without an error.
        txtHeading2 = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtHeading2));
        txtRateInfo = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtRateInfo));
        txtTransmission = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtTransmission));
        txtCostValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtCostValue));
        txtCostValueDiscounted = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtCostValueDiscounted));
        txtStartTimeValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtStartTimeValue));
        txtEndTimeValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtEndTimeValue));
        txtDurationValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDurationValue));
        txtVehicleValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtVehicleValue));
        txtAddressValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtAddressValue));
        txtTripNotesHint = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtTripNotesHint));
        txtPlateValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtPlateValue));
        txtDateValue = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtDateValue));
        txtRateLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtRateLabel));
        txtDriver = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtDriver));
        txtDateTime = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtDateTime));
        txtTripDurationHead = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtTripDurationHead));
        txtCall = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtCall));
        txtMsg = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtMsg));
        txtUserName = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtUserName));
        txtDateLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtDateLabel));
        txtCostLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtCostLabel));
        txtStartTimeLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtStartTimeLabel));
        txtEndTimeLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtEndTimeLabel));
        txtDurationLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtDurationLabel));
        txtAddressLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtAddressLabel));
        txtVehicleLabel = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtVehicleLabel));
        txtTripNotes = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtTripNotes));
        txtAppStatus = ((AveCodMedTextView) hasViews.internalFindViewById(R.id.txtAppStatus));
        txtCancel = ((AveRomanTextView) hasViews.internalFindViewById(R.id.txtCancel));
        imgVehicle = ((ImageView) hasViews.internalFindViewById(R.id.imgVehicle));
        imgChat = ((ImageView) hasViews.internalFindViewById(R.id.imgChat));
        imgUser = ((RoundedImageView) hasViews.internalFindViewById(R.id.imgUser));
        txtBidsTitle = ((AveBookTextView) hasViews.internalFindViewById(R.id.txtBidsTitle));
        rlViewBids = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlViewBids));
        rlPhoto = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPhoto));
        rlViewDiscounted = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlViewDiscounted));
        rlCall = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCall));
        rlUserDetail = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlUserDetail));
        rlSearch = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSearch));
        rlTripNotes = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTripNotes));
        rlCancelBooking = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCancelBooking));
        rlChat = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlChat));
        rlMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlMain));
        rlDriverLoc = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDriverLoc));
        rlTripCompletedHeading = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlTripCompletedHeading));
        rlRateDriver = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlRateDriver));
        rlProjectedCost = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlProjectedCost));
        driverRatingBar = ((RatingBar) hasViews.internalFindViewById(R.id.driverRatingBar));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        {
            // rlCancelBooking is looked up again rather than read from the field. The listener is
            // attached only when the view exists, and a click calls the superclass method of the
            // same name.
            View view = hasViews.internalFindViewById(R.id.rlCancelBooking);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TripDetailsFragment_.this.rlCancelBooking();
                    }

                });
            }
        }
        {
            // Same pattern for the bids row: a view missing from the layout simply gets no
            // handler.
            View view = hasViews.internalFindViewById(R.id.rlViewBids);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TripDetailsFragment_.this.rlViewBids();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlTripNotes);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TripDetailsFragment_.this.rlTripNotes();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlRateDriver);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TripDetailsFragment_.this.rlRateDriver();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlChat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TripDetailsFragment_.this.rlChat();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rlCall);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TripDetailsFragment_.this.rlCall();
                    }

                });
            }
        }
        {
            // The driver location row is the last of the seven rows wired this way.
            View view = hasViews.internalFindViewById(R.id.rlDriverLoc);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TripDetailsFragment_.this.rlDriverLoc();
                    }

                });
            }
        }
        // Called only after every field and listener above is in place, so code it runs can rely
        // on them wherever the layout contains them.
        afterViewInjection();
    }

    /**
     * Builder whose args bundle, filled through the base builder, becomes the fragment's
     * arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TripDetailsFragment>
    {


        @Override
        public TripDetailsFragment build() {
            TripDetailsFragment_ fragment_ = new TripDetailsFragment_();
            // Setting the arguments before the fragment is attached lets it read them during its
            // own lifecycle and keeps them when the system recreates it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
