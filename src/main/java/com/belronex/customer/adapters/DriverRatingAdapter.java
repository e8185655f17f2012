/*
 * Lists driver bids as cards, binding each BidInfo to name, trip count, hourly rate, distance,
 * star rating, a used-before badge and an oval photo. The adapter owns the list. add and addAll
 * append with a full refresh, notifyItemAdded and notifyItemRemove insert or delete at an index
 * with a single-item notification, and clear empties everything. Tapping the card root rlBackMain
 * makes BidsViewHolder.onClick pass its adapter position to the listener made in
 * onCreateViewHolder. When that position is valid, the listener hands the BidInfo to
 * IBottomSheetUpdate.updateView.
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

public class DriverRatingAdapter extends RecyclerView.Adapter<DriverRatingAdapter.BidsViewHolder> {

    Activity mActivity = null;
    HashMap<String, Integer> badgeMap = new HashMap<>();
    private Transformation mTransformation;
    private AlertDialog dialog;
    private ArrayList<BidInfo> items = new ArrayList<>();
    private IBottomSheetUpdate callback;


    /*Initializing parametrized constructor*/
    public DriverRatingAdapter(Activity activity, IBottomSheetUpdate callback) {
        this.mActivity = activity;
        this.callback = callback;
    }


    /**
     * Appends at the end and rebinds every row.
     */
    public void add(BidInfo object) {
        items.add(object);
        notifyDataSetChanged();
    }


    /**
     * Exposes the live list; edits made through it are not announced to the RecyclerView.
     */
    public ArrayList<BidInfo> getAdapterData() {
        return items;
    }
    /**
     * index must lie in 0 to size; an index past the end throws before notifyItemInserted runs.
     */
    public void notifyItemAdded(int position,BidInfo bidInfo){
        items.add(position,bidInfo);
        notifyItemInserted(position);
    }

    public void notifyItemRemove(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addAll(ArrayList<BidInfo> itemsNew) {
        // Adds to the current bids instead of replacing them; null does nothing.
        if (itemsNew != null) {
            items.addAll(itemsNew);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void notifyBarProgress() {
        notifyDataSetChanged();
    }

    @Override
    public BidsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bids_card, parent, false);
        BidsViewHolder.IMyViewClickListener myViewClickListener = new BidsViewHolder.IMyViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The NO_POSITION test sits here because onClick forwards getAdapterPosition
                // unchecked; without it, a click on a row being removed would call items.get(-1).
                if (R.id.rlBackMain == view.getId() && position != RecyclerView.NO_POSITION) {
                    callback.updateView(items.get(position));
                }

            }
        };
        BidsViewHolder childViewHolder = new BidsViewHolder(view, myViewClickListener);
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(final BidsViewHolder holder, final int position) {


        holder.txtDriverName.setText(items.get(position).getDriverFirstName());
        // A count of 7 renders "7 trips completed"; the rate and distance are joined the same way,
        // with "$" placed before the rate.
        holder.txtTripsCompleted.setText(items.get(position).getCompletedTripCount() + " trips completed");

        holder.txtRateVal.setText("$" + items.get(position).getHourlyRate());
        holder.txtDistance.setText(items.get(position).getDistanceFromStartLocation() + " km away");
        // Tints layer 2 (filled stars) with the given color and layer 0 (empty stars) gray;
        // SRC_ATOP recolors only the star pixels.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        // A rating of 3.5 fills three and a half stars.
        holder.ratingBar.setRating((float) items.get(position).getDriverRating());

        // Built fresh on each bind and stored in the shared field; shapes the photo into an oval.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .oval(true)
                .build();

        // The badge shows only for a positive trip count with this customer. INVISIBLE keeps its
        // space, and the else branch resets recycled rows.
        if (items.get(position).getTripsWithCustomerCount() > 0) {
            holder.imgUsedBefore.setVisibility(View.VISIBLE);
        } else {
            holder.imgUsedBefore.setVisibility(View.INVISIBLE);
        }
        // The photo URL is baseUrlPhoto plus the bid's image path; fit() defers the load until the
        // view has a size, and the oval transform applies after resizing.
        Picasso.with(mActivity).load(NetworkService.baseUrlPhoto + items.get(position).getDriverImageUrl())
                .fit()
                .placeholder(R.drawable.profile)
                .transform(mTransformation)
                .into(holder.imgDriver);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after an insert at index 0 every later row's id shifts by one.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BidsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public IMyViewClickListener myViewClickListener;
        public final RelativeLayout rlBackMain;
        public final RoundedImageView imgDriver;
        public RatingBar ratingBar;
        public AveBookTextView txtDriverName;
        public AveBookTextView txtDistance;
        public AveBookTextView txtTripsCompleted;
        public AveBookTextView txtRateVal;
        public ImageView imgUsedBefore;
        public View viewTripType;
        public LinearLayout llBottomPending, llBottomBooked;
        public ProgressBar customProgressBar;


        public interface IMyViewClickListener {
            void onItemClick(View view, int position);
        }

        public BidsViewHolder(View view, IMyViewClickListener myViewClickListener) {
            super(view);
            this.myViewClickListener = myViewClickListener;
            rlBackMain = (RelativeLayout)view.findViewById(R.id.rlBackMain);
            imgDriver = (RoundedImageView) view.findViewById(R.id.imgDriver);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            txtDriverName = (AveBookTextView) view.findViewById(R.id.txtDriverName);
            txtDistance = (AveBookTextView) view.findViewById(R.id.txtDistance);
            txtTripsCompleted = (AveBookTextView) view.findViewById(R.id.txtTripsCompleted);
            txtRateVal = (AveBookTextView) view.findViewById(R.id.txtRateVal);
            imgUsedBefore = (ImageView) view.findViewById(R.id.imgUsedBefore);
            rlBackMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Sends the raw adapter position, which can be NO_POSITION; the listener from
            // onCreateViewHolder filters it.
            myViewClickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
