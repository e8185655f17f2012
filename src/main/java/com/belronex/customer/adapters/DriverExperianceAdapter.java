/*
 * Shows driver bids as cards in a RecyclerView, one BidInfo per row, with name, completed trips,
 * hourly rate, distance, star rating, a badge when the driver has done trips with this customer,
 * and an oval driver photo. The bid list lives in this adapter. addAll appends, notifyItemAdded
 * and notifyItemRemove change one index with a matching single-item notification, and clear
 * empties it. A tap on a card's rlBackMain goes from BidsViewHolder.onClick through the listener
 * built in onCreateViewHolder to IBottomSheetUpdate.updateView with that row's BidInfo.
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

public class DriverExperianceAdapter extends RecyclerView.Adapter<DriverExperianceAdapter.BidsViewHolder> {

    Activity mActivity = null;
    HashMap<String, Integer> badgeMap = new HashMap<>();
    private Transformation mTransformation;
    private AlertDialog dialog;
    private ArrayList<BidInfo> items = new ArrayList<>();
    private IBottomSheetUpdate callback;


    /*Initializing parametrized constructor*/
    public DriverExperianceAdapter(Activity activity, IBottomSheetUpdate callback) {
        this.mActivity = activity;
        this.callback = callback;
    }


    /**
     * Returns the live list, not a copy; changes made through it bypass the notify calls.
     */
    public ArrayList<BidInfo> getAdapterData() {
        return items;
    }

    /**
     * position must lie between 0 and the current size, or ArrayList.add throws
     * IndexOutOfBoundsException before any notification is sent.
     */
    public void notifyItemAdded(int position,BidInfo bidInfo){
        items.add(position,bidInfo);
        notifyItemInserted(position);
    }

    /**
     * Removes by index; a position outside 0 to size-1 throws before notifyItemRemoved runs.
     */
    public void notifyItemRemove(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void addAll(ArrayList<BidInfo> itemsNew) {
        if (itemsNew != null) {
            // Appends to the existing bids rather than replacing them; a null list is ignored.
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
                // Only clicks from the card root are forwarded, and the position has already been
                // checked against NO_POSITION in BidsViewHolder.onClick.
                if (R.id.rlBackMain == view.getId()) {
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
        // Values are concatenated as Java prints them, so a count of 12 shows "12 trips
        // completed"; rate and distance are joined the same way.
        holder.txtTripsCompleted.setText(items.get(position).getCompletedTripCount() + " trips completed");

        holder.txtRateVal.setText("$" + items.get(position).getHourlyRate());
        holder.txtDistance.setText(items.get(position).getDistanceFromStartLocation() + " km away");
        // Layer 2 of a RatingBar's progress drawable holds the filled stars and layer 0 the empty
        // ones. SRC_ATOP tints only the star pixels, so the shape is kept and only the color
        // changes.
        LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        // A rating of 4.5 fills four and a half stars.
        holder.ratingBar.setRating((float) items.get(position).getDriverRating());

        //Badge for drivers the customer has used before
        if (items.get(position).getTripsWithCustomerCount() > 0) {
            holder.imgUsedBefore.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not
            // shift; both branches are needed because holders are recycled.
            holder.imgUsedBefore.setVisibility(View.INVISIBLE);
        }


        // Rebuilt on each bind into the shared field; crops the photo to an oval.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .oval(true)
                .build();
        // fit() waits until the ImageView is measured and resizes to its bounds; the profile
        // drawable shows until the load finishes.
        Picasso.with(mActivity).load(NetworkService.baseUrlPhoto + items.get(position).getDriverImageUrl())
                .fit()
                .placeholder(R.drawable.profile)
                .transform(mTransformation)
                .into(holder.imgDriver);
    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the slot rather than the bid when rows are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only the views assigned in the constructor are bound, and the card root rlBackMain is the
     * only click target.
     */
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
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) when the item was removed or a layout is
            // pending; passing that on would make items.get(-1) throw.
            if (position != RecyclerView.NO_POSITION) {
                myViewClickListener.onItemClick(v, position);
            }
        }
    }

}
