/*
 * Shows a list of driver bids as cards in a RecyclerView and hands a tapped card's bid to an
 * IBottomSheetUpdate callback. Callers fill the list through add, addAll, notifyItemAdded or
 * notifyItemRemove, and each of these tells the RecyclerView to redraw. onBindViewHolder fills
 * each card from the BidInfo at its position: name, trip count, hourly rate, distance, star
 * rating, a round photo loaded by Picasso, and a marker for drivers who have trips with this
 * customer. A tap goes from BidsViewHolder.onClick through IMyViewClickListener to the handler
 * built in onCreateViewHolder, which looks up the bid by adapter position.
 */
package com.belronex.customer.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.interfaces.IBottomSheetUpdate;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.network.NetworkService;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;

public class DriverUsedAdapter extends RecyclerView.Adapter<DriverUsedAdapter.BidsViewHolder> {
    Activity mActivity = null;
    HashMap<String, Integer> badgeMap = new HashMap<String, Integer>();
    private ArrayList<BidInfo> items = new ArrayList<BidInfo>();
    private AlertDialog dialog;
    private IBottomSheetUpdate callback;
    private Transformation mTransformation;

    /**
     * Both references are held for the adapter's whole life: the activity is the Picasso context,
     * and the callback receives tapped bids.
     */
    public DriverUsedAdapter(Activity activity, IBottomSheetUpdate object) {
        mActivity = activity;
        callback = object;
    }

    public void add(BidInfo object) {
        items.add(object);
        this.notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it reach the RecyclerView only when
     * one of the notify methods runs.
     */
    public ArrayList<BidInfo> getAdapterData() {
        return items;
    }

    /**
     * The index must lie in 0..size or ArrayList throws; notifyItemInserted redraws only the new
     * row, while add redraws the whole list.
     */
    public void notifyItemAdded(int index, BidInfo object) {
        items.add(index, object);
        notifyItemInserted(index);
    }

    /**
     * The index must be below size; every later row moves up by one.
     */
    public void notifyItemRemove(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void addAll(ArrayList<BidInfo> itemsNew) {
        if (itemsNew != null) {
            items.addAll(itemsNew);
            this.notifyDataSetChanged();
        }
    }

    public void notifyBarProgress() {
        notifyDataSetChanged();
    }

    @Override
    public BidsViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bids_card, viewGroup, false);
        BidsViewHolder childViewHolder = new BidsViewHolder(view, new BidsViewHolder.IMyViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // A holder that is being removed or not yet laid out reports NO_POSITION (-1), and
                // items.get(-1) would throw, so such taps are dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the card's root layout has this listener, so rlBackMain is the only id that
                // can arrive here.
                switch (v.getId()) {

                    case R.id.rlBackMain:
                        // pass the chosen driver's bid to the callback
                        callback.updateView(items.get(position));
                        break;
                }

            }
        });
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(final BidsViewHolder viewHolder, final int i) {

        viewHolder.txtDriverName.setText(items.get(i).getDriverFirstName());
        viewHolder.txtTripsCompleted.setText(items.get(i).getCompletedTripCount() + " trips completed");
        viewHolder.txtRateVal.setText("$" + items.get(i).getHourlyRate());
        viewHolder.txtDistance.setText(items.get(i).getDistanceFromStartLocation() + " km away");

        // RatingBar's progress drawable is a LayerDrawable in which layer 2 draws the filled stars
        // and layer 0 the empty ones, so filled stars get the parsed colour and empty stars get
        // gray.
        LayerDrawable stars = (LayerDrawable) viewHolder.ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        viewHolder.ratingBar.setRating((float) items.get(i).getDriverRating());

        // The rounding transform is rebuilt on every bind and stored in a shared field; oval(true)
        // crops the photo to an oval.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .oval(true)
                .build();

        // The URL is NetworkService's photo base joined to the bid's image path; fit() scales the
        // image to imgDriver, and the profile placeholder shows until loading ends.
        Picasso.with(mActivity)
                .load(NetworkService.baseUrlPhoto + items.get(i).getDriverImageUrl())
                .fit()
                .placeholder(R.drawable.profile)
                .transform(mTransformation)
                .into(viewHolder.imgDriver);

        // Both branches set visibility because a recycled holder keeps the last value; INVISIBLE
        // keeps the marker's space, so the card layout does not shift.
        if (items.get(i).getTripsWithCustomerCount() > 0) {
            viewHolder.imgUsedBefore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgUsedBefore.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class BidsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final RoundedImageView imgDriver;
        public final RelativeLayout rlBackMain;
        public View viewTripType;
        public AveBookTextView txtDriverName, txtDistance, txtTripsCompleted, txtRateVal;
        public LinearLayout llBottomBooked, llBottomPending;
        public ProgressBar customProgressBar;
        public RatingBar ratingBar;
        public ImageView imgUsedBefore;
        public IMyViewClickListener myViewClickListener;

        public BidsViewHolder(View v, IMyViewClickListener myViewClickListener) {
            super(v);
            this.myViewClickListener = myViewClickListener;
            rlBackMain = (RelativeLayout) v.findViewById(R.id.rlBackMain);
            imgDriver = (RoundedImageView) v.findViewById(R.id.imgDriver);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            txtDriverName = (AveBookTextView) v.findViewById(R.id.txtDriverName);
            txtDistance = (AveBookTextView) v.findViewById(R.id.txtDistance);
            txtTripsCompleted = (AveBookTextView) v.findViewById(R.id.txtTripsCompleted);
            txtRateVal = (AveBookTextView) v.findViewById(R.id.txtRateVal);
            imgUsedBefore = (ImageView) v.findViewById(R.id.imgUsedBefore);
            rlBackMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION here; the listener built in onCreateViewHolder
            // checks for it.
            myViewClickListener.onItemClick(v, getAdapterPosition());
        }

        // Interface to send callbacks...
        public interface IMyViewClickListener {
            public void onItemClick(View v, int position);
        }
    }
}
