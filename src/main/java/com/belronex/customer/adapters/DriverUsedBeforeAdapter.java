/*
 * Shows driver bids in bids_card rows, each with name, completed-trip count, hourly rate and a
 * round photo. The list grows through add or addAll, or is replaced as a whole by
 * notifyItemUpdate, and each change redraws every row through notifyDataSetChanged. A tap on a
 * row's root layout reaches the listener created in onCreateViewHolder through
 * BidsViewHolder.onClick.
 */
package com.belronex.customer.adapters;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.network.NetworkService;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;

public class DriverUsedBeforeAdapter extends RecyclerView.Adapter<DriverUsedBeforeAdapter.BidsViewHolder> {

    Activity mActivity = null;
    HashMap<String, Integer> badgeMap = new HashMap<String, Integer>();
    private ArrayList<BidInfo> items = new ArrayList<BidInfo>();
    private AlertDialog dialog;
    private Transformation mTransformation;

    /**
     * Only the activity is kept, as the Picasso context; this adapter takes no callback.
     */
    public DriverUsedBeforeAdapter(Activity activity) {
        mActivity = activity;
    }

    public void add(BidInfo object) {
        items.add(object);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the map reference instead of copying it, then redraws all rows.
     */
    public void updateBadge(HashMap<String, Integer> object) {
        badgeMap = object;
        this.notifyDataSetChanged();
    }

    /**
     * The adapter takes the caller's list itself, so later add or addAll calls change that same
     * list, and edits the caller makes show only after a notify call.
     */
    public void notifyItemUpdate(ArrayList<BidInfo> objectList) {
        items = objectList;
        this.notifyDataSetChanged();
    }

    /**
     * A null list is ignored with no redraw; an empty list still triggers notifyDataSetChanged.
     */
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
        // Uses the same bids_card layout as DriverUsedAdapter, so the holder finds the same view
        // ids.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bids_card, viewGroup, false);
        BidsViewHolder childViewHolder = new BidsViewHolder(view, new BidsViewHolder.IMyViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                switch (v.getId()) {

                    case R.id.rlChat:

                        break;
                }

            }
        });
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(final BidsViewHolder viewHolder, final int i) {

        // Only name, trip count, rate and photo are bound here; the distance and rating views keep
        // what the layout gives them.
        viewHolder.txtDriverName.setText(items.get(i).getDriverFirstName());
        viewHolder.txtTripsCompleted.setText(items.get(i).getCompletedTripCount() + " trips completed");
        viewHolder.txtRateVal.setText("$" + items.get(i).getHourlyRate());

        // A new oval transform is built on every bind and stored in the shared field before
        // Picasso uses it.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .oval(true)
                .build();

        // The image URL is the NetworkService photo base joined to the bid's image path; the
        // profile drawable shows until the load finishes, and fit() sizes the image to imgDriver.
        Picasso.with(mActivity)
                .load(NetworkService.baseUrlPhoto + items.get(i).getDriverImageUrl())
                .fit()
                .placeholder(R.drawable.profile)
                .transform(mTransformation)
                .into(viewHolder.imgDriver);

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
        public IMyViewClickListener myViewClickListener;

        public BidsViewHolder(View v, IMyViewClickListener myViewClickListener) {
            super(v);
            this.myViewClickListener = myViewClickListener;
            rlBackMain = (RelativeLayout) v.findViewById(R.id.rlBackMain);
            imgDriver = (RoundedImageView) v.findViewById(R.id.imgDriver);
            txtDriverName = (AveBookTextView) v.findViewById(R.id.txtDriverName);
            txtDistance = (AveBookTextView) v.findViewById(R.id.txtDistance);
            txtTripsCompleted = (AveBookTextView) v.findViewById(R.id.txtTripsCompleted);
            txtRateVal = (AveBookTextView) v.findViewById(R.id.txtRateVal);
            rlBackMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // When the holder is no longer bound, the position can be NO_POSITION (-1); it is
            // passed on unchanged.
            myViewClickListener.onItemClick(v, getAdapterPosition());

        }

        // Interface to send callbacks...
        public interface IMyViewClickListener {
            public void onItemClick(View v, int position);
        }
    }
}
