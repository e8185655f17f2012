/*
 * Lists a customer's past trips under sticky month headers, using the trip list kept by
 * PastTripChildAdapter. onBindViewHolder fills each row with a date, a time span in the trip's
 * timezone, an invoice label, and either the amount or a state label, chosen by the trip's state
 * and invoice. Tapping a row opens PastTripSummaryFragment_ in ActivityDashboard with the trip
 * passed as a parcelable, but only for trips with an invoice or expired trips that were relisted.
 * The sticky-header library groups rows by getHeaderId and draws headers through
 * onCreateHeaderViewHolder and onBindHeaderViewHolder.
 */
package com.belronex.customer.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.dashboard.PastTripSummaryFragment_;
import com.belronex.customer.utility.Utilities;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class PastTripsAdapter extends
        PastTripChildAdapter<PastTripsAdapter.ChildViewHolder> implements
        StickyRecyclerHeadersAdapter<PastTripsAdapter.HeaderViewHolder> {

    Activity mActivity = null;
    private String strDayFormat = "d MMMM yyyy";
    private String strUTCFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private String strTzUTC = "UTC";
    private String strTmFrmtAM = "h:mm a";


    /**
     * Row taps work only when the activity is an ActivityDashboard, because the click handler
     * casts it to that type.
     */
    public PastTripsAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.past_trip_item, viewGroup, false);
        PastTripsAdapter.ChildViewHolder childViewHolder = new PastTripsAdapter.ChildViewHolder(view, new PastTripsAdapter.ChildViewHolder.IMyViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // && binds tighter than ||, so the row opens when it has an invoice, or when it is
                // EXPIRED and its relisted value equals the string "true".
                if (getItem(position).getInvoiceId() != null || getItem(position).getState().equals("EXPIRED") && getItem(position).getWasRelisted().equals("true")) {
                    ActivityDashboard dashboard = ((ActivityDashboard) mActivity);
                    if (dashboard instanceof ActivityDashboard) {
                        Bundle bundle = new Bundle();

                        bundle.putParcelable("trip_info", getItem(position));
                        dashboard.injectNewFragment(new PastTripSummaryFragment_(), mActivity.getResources().getString(R.string.fragment_tag_pasttrip_summary), true, false, bundle);
                    }
                }
            }
        });
        return childViewHolder;
    }

    @Override
    public void onBindViewHolder(final ChildViewHolder viewHolder, final int position) {


        // Every branch below sets each view's visibility and text, because a recycled holder keeps
        // the values of the trip it showed before.
        viewHolder.txtTripType.setText("Paid");
        viewHolder.txtDate.setText(Utilities.dateFormat(getItem(position).getScheduledStartTime()));
        if (getItem(position).getInvoiceId() == null) {
            viewHolder.txtInvoiceID.setVisibility(View.VISIBLE);
            viewHolder.txtInvoiceID.setText("No transaction Completed");
        } else {
            viewHolder.txtInvoiceID.setVisibility(View.VISIBLE);
            viewHolder.txtInvoiceID.setText("Invoice #" + getItem(position).getInvoiceId());
        }
        // Uses the actual start and end times when an actual start exists, and the scheduled ones
        // otherwise. Each is passed to Utilities.timezoneConversion with UTC, the trip's timezone,
        // the input pattern yyyy-MM-dd'T'HH:mm:ss.SSS and the output pattern h:mm a, and the
        // trip's timezone code follows each converted time.
        if (getItem(position).getActualStartTime() == null) {
            viewHolder.txtTime.setText(Utilities.timezoneConversion(getItem(position).getScheduledStartTime(), strTzUTC, getItem(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + getItem(position).getTimezoneCode() + " - " + Utilities.timezoneConversion(getItem(position).getScheduledEndTime(), strTzUTC, getItem(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + getItem(position).getTimezoneCode());
        } else {
            viewHolder.txtTime.setText(Utilities.timezoneConversion(getItem(position).getActualStartTime(), strTzUTC, getItem(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + getItem(position).getTimezoneCode() + " - " + Utilities.timezoneConversion(getItem(position).getActualEndTime(), strTzUTC, getItem(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + getItem(position).getTimezoneCode());
        }


        // Expired trips hide the amount and the Paid label and show a state line with no next
        // arrow. Relisted ones read COUPON RECEIVED in the relist colour; the others show their
        // state in red with no invoice.
        if (getItem(position).getState().equals("EXPIRED")) {
            viewHolder.txtAmount.setVisibility(View.GONE);
            viewHolder.txtTripType.setVisibility(View.GONE);
            viewHolder.txtState.setVisibility(View.VISIBLE);
            if (getItem(position).getWasRelisted().equals("true")) {
                viewHolder.txtState.setText("COUPON RECEIVED");
                viewHolder.txtState.setTextColor(mActivity.getResources().getColor(R.color.color_earning_relist));
                viewHolder.imgNext.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imgNext.setVisibility(View.INVISIBLE);
                viewHolder.txtState.setText(getItem(position).getState());
                viewHolder.txtState.setTextColor(Color.RED);
                viewHolder.txtInvoiceID.setText("No transaction Completed");
            }
        } else {
            // A trip that is not expired but has no invoice looks like an expired, unrelisted one:
            // state in red and no arrow.
            if (getItem(position).getInvoiceId() == null) {
                viewHolder.txtAmount.setVisibility(View.GONE);
                viewHolder.txtTripType.setVisibility(View.GONE);
                viewHolder.txtState.setVisibility(View.VISIBLE);
                viewHolder.imgNext.setVisibility(View.INVISIBLE);
                viewHolder.txtState.setText(getItem(position).getState());
                viewHolder.txtState.setTextColor(Color.RED);
                viewHolder.txtInvoiceID.setText("No transaction Completed");
            } else {
                // Invoiced, non-expired trips are the only rows that show the amount, the Paid
                // label and the next arrow.
                viewHolder.txtAmount.setVisibility(View.VISIBLE);
                viewHolder.txtTripType.setVisibility(View.VISIBLE);
                viewHolder.txtState.setVisibility(View.GONE);
                viewHolder.txtInvoiceID.setText("Invoice #" + getItem(position).getInvoiceId());
                viewHolder.txtAmount.setText("$" + getItem(position).getTotal().getAmount());
                viewHolder.txtAmount.setTextColor(Color.BLACK);
                viewHolder.imgNext.setVisibility(View.VISIBLE);
            }
        }
    }


    public static class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public IMyViewClickListener myViewClickListener;
        public final RelativeLayout rlBackMain;
        public ImageView imgNext;
        public TextView txtDate, txtTime, txtAmount, txtTripType, txtState, txtInvoiceID;


        public ChildViewHolder(View v, IMyViewClickListener myViewClickListener) {
            super(v);
            this.myViewClickListener = myViewClickListener;
            imgNext = (ImageView) v.findViewById(R.id.imgNext);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtTime = (TextView) v.findViewById(R.id.txtTime);
            txtAmount = (TextView) v.findViewById(R.id.txtAmount);
            txtTripType = (TextView) v.findViewById(R.id.txtTripType);
            txtState = (TextView) v.findViewById(R.id.txtState);
            rlBackMain = (RelativeLayout) v.findViewById(R.id.rlBackMain);
            txtInvoiceID = (TextView) v.findViewById(R.id.txtInvoiceID);
            rlBackMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on a holder that is being removed or not yet laid out report NO_POSITION and
            // are dropped before getItem could throw.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                myViewClickListener.onItemClick(v, position);
            }
        }

        // Interface to send callbacks...
        public interface IMyViewClickListener {
            public void onItemClick(View v, int position);
        }
    }

    /**
     * Replaces PastTripChildAdapter's month-based id with the row position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The header id is the year and month of the scheduled start. Rows from the same month of
     * different years get separate headers.
     */
    @Override
    public long getHeaderId(int position) {
        // Dividing Utilities.getDayValue of the scheduled start by 100 drops its last two decimal
        // digits, so rows whose values differ only there share a header. A value of 0 gives -1,
        // which the sticky-header library treats as no header.
        long day = Utilities.getDayValue(getItem(position).getScheduledStartTime());
        return day == 0 ? -1 : day / 100;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trip_summary_history_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {

        // The label is Utilities.getMonthName of getMonth of the scheduled start plus one; no year
        // is passed in.
        viewholder.txtHeader.setText(Utilities.getMonthName((Utilities.getMonth(getItem(position).getScheduledStartTime()) + 1)));
    }

    /**
     * This is a non-static inner class, so each header holder keeps a reference to its adapter.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }
}
