/*
 * Renders a chat thread as RecyclerView rows with sticky day headers, using the message list kept
 * by ChatPubnubChildAdapter. Each row is bound by message type. "DRIVER" messages go on the "You"
 * side with a driver photo loaded through Picasso, and "CUSTOMER" messages go on the "Me" side.
 * Any other type falls back to the "You" side with the placeholder image. Timestamps arrive as UTC
 * strings and are converted to the device zone, shown as a clock time on each row and as a date on
 * the sticky header. The header library groups adjacent rows by getHeaderId, so one header is
 * drawn for each run of messages with the same day value.
 */
package com.belronex.customer.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.tripdetails.TripDetailsFragment_;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Calendar;
import java.util.TimeZone;

public class ChatPubnubAdapter extends ChatPubnubChildAdapter<ChatPubnubAdapter.ChildViewHolder> implements StickyRecyclerHeadersAdapter<ChatPubnubAdapter.HeaderViewHolder> {

    private String                                             imgURL    = "";
    private Transformation                                     mTransformation;
    private Bitmap                                             userBitmap;
    private Bitmap                                             driverBitmap;
    Activity mActivity = null;
    /**
     * Header pattern: day of month without padding, full month name, four-digit year.
     */
    private String                                             strDayFormat  = "d MMMM yyyy";
    /**
     * Pattern the incoming timestamps must match: date and time with milliseconds and no zone
     * suffix, read as UTC through strTzUTC.
     */
    private String                                             strUTCFormat  = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private String                                             strTzUTC      = "UTC";
    /**
     * Row time pattern; with it a time of 14:05 renders as "2:05 PM".
     */
    private String                                             strTmFrmtAM   = "h:mm a";

    /*Initializing parametrized constructor*/
    public ChatPubnubAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View                   view               = LayoutInflater.from(parent.getContext()).inflate(R.layout.messagelistitem, parent, false);
        ChildViewHolder.IMyViewClickListener myViewClickListener = new ChildViewHolder.IMyViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityDashboard activity = (ActivityDashboard)mActivity;
                if( activity instanceof ActivityDashboard) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("trip_info", getItem(position));
                    activity.setmTripDataArgs(bundle);
                    activity.injectNewFragment(new TripDetailsFragment_(), mActivity.getResources().getString(R.string.fragment_tag_chat), true, true, null);
                }
            }
        };

        ChildViewHolder childViewHolder = new ChildViewHolder(view, myViewClickListener);
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(ChildViewHolder holder, int position) {
        // Rebuilt on every bind and kept in the shared field; the avatar is cropped to an oval
        // with a gray border.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .borderColor(Color.GRAY)
                .oval(true)
                .build();

        // Every item and its type must be non-null here, since getType() is dereferenced before
        // any null check and a null type throws.
        if(getItem(position).getType().equals("DRIVER")) {
            // Both visibilities are set in every branch because holders are recycled; a row last
            // bound as a customer message would otherwise keep its "Me" layout showing.
            holder.rlChatMe.setVisibility(View.GONE);
            holder.rlChatYou.setVisibility(View.VISIBLE);
            holder.tvMsgYou.setText(getItem(position).getMsg());
            if(getItem(position)!=null && getItem(position).getTime()!=null){
                holder.tvTimeYou.setText(Utilities.timezoneConversion(getItem(position).getTime(),strTzUTC,
                        TimeZone.getDefault().getID(),strUTCFormat,strTmFrmtAM));
            }
            // The URL is built as baseUrl + "api/v2/rest/drivers/" + the driver image value +
            // "/photo.jpg". Picasso decodes it at 300x300, center-crops, then applies the oval
            // transform, showing the profile drawable until the load finishes.
            Picasso.with(mActivity).load(NetworkService.baseUrl +
                            "api/v2/rest/drivers/" + getItem(position).getStrDriverImage() + "/photo.jpg")
                    .resize(300,300)
                    .centerCrop().placeholder(R.drawable.profile).transform(mTransformation).into(holder.imgYou);

        }else if(getItem(position)!=null && getItem(position).getType().equals("CUSTOMER")) {
            holder.rlChatYou.setVisibility(View.GONE);
            holder.rlChatMe.setVisibility(View.VISIBLE);
            holder.tvMsgMe.setText(getItem(position).getMsg());

            // Customer rows have no avatar, so no image load is started in this branch.
            if(getItem(position).getTime()!= null){
                holder.tvTimeMe.setText(Utilities.timezoneConversion(getItem(position).getTime(),strTzUTC,
                        TimeZone.getDefault().getID(),strUTCFormat,strTmFrmtAM));
            }



        } else {
            holder.rlChatMe.setVisibility(View.GONE);
            holder.rlChatYou.setVisibility(View.VISIBLE);
            holder.tvMsgYou.setText(getItem(position).getMsg());
            // A null time yields an empty string so a recycled row does not keep an earlier
            // message's time.
            holder.tvTimeYou.setText(getItem(position).getTime() != null ? Utilities.timezoneConversion(getItem(position).getTime(),strTzUTC,
                    TimeZone.getDefault().getID(),strUTCFormat,strTmFrmtAM) : "");
            // Cancels any load still pending for this ImageView, so a photo requested for an
            // earlier driver row cannot land on this recycled row after the placeholder is set.
            Picasso.with(mActivity).cancelRequest(holder.imgYou);
            holder.imgYou.setImageResource(R.drawable.profile);
        }

    }

    /**
     * Returns the position, replacing the day-based id from ChatPubnubChildAdapter for this
     * adapter's rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Messages with the same day value share one sticky header; a new header appears only
        // where this id changes between adjacent rows.
        return Utilities.getDayValue(getItem(position).getTime());
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_view_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {

        // Uses the same UTC source format as the rows, but renders with strDayFormat in the zone
        // of Calendar.getInstance(), which is the device default.
        holder.txtHeader.setText(Utilities.timezoneConversion(getItem(position).getTime(),strTzUTC,
                Calendar.getInstance().getTimeZone().getID(),strUTCFormat,strDayFormat));
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtHeader;

        public HeaderViewHolder(View view) {
            super(view);
            txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        }
    }

    /**
     * Holds both halves of a chat row; onBindViewHolder shows exactly one of rlChatMe and
     * rlChatYou.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView               tvMsgMe;
        TextView              tvMsgYou;
        TextView               tvTimeMe;
        TextView              tvTimeYou;
        ImageView              imgYou;
        RelativeLayout         rlChatYou;
        LinearLayout           rlChatMe;

        public interface IMyViewClickListener {
            void onItemClick(View view, int position);
        }

        public ChildViewHolder(View itemView, IMyViewClickListener myViewClickListener) {
            super(itemView);
            tvMsgMe = (TextView) itemView.findViewById(R.id.tvMsgMe);
            tvMsgYou = (TextView) itemView.findViewById(R.id.tvMsgYou);
            tvTimeMe = (TextView) itemView.findViewById(R.id.tvTimeMe);
            tvTimeYou = (TextView) itemView.findViewById(R.id.tvTimeYou);
            imgYou = (ImageView) itemView.findViewById(R.id.imgYou);

            rlChatYou = (RelativeLayout) itemView.findViewById(R.id.rlChatYou);
            rlChatMe = (LinearLayout) itemView.findViewById(R.id.rlChatMe);

        }

        @Override
        public void onClick(View v) {
        }
    }

}
