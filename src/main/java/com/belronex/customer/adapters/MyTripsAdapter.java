/*
 * Binds a list of trip records to cards in a RecyclerView and routes taps on each card to chat,
 * call/SMS, bids, trip details, tracking or rating screens. Callers fill the list with add, addAll
 * or notifyItemUpdate, and push unread-chat and bid counts through updateBadge and updateBidCount;
 * each of these triggers a full rebind. onBindViewHolder formats the pickup address and schedule,
 * preferring values from a trip's change set. It then looks up the two count maps and styles the
 * card by trip state, including a time-based progress bar for underway trips. Every holder gets
 * one click listener that reads the current list by adapter position, so a tap acts on whatever
 * list the adapter holds at that moment.
 */
package com.belronex.customer.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.bids.BidsDashboard_;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.interfaces.IHttpTrackDriver;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.pubnubloc.PubnubChatActivity_;
import com.belronex.customer.rating.ActivityDriverFeedback_;
import com.belronex.customer.tripdetails.TripDetailsFragment_;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds the activity, the trip list and two count maps as shared state that every bind and every
 * click reads. No item view types are used, so every row inflates the same card layout.
 */
public class MyTripsAdapter extends RecyclerView.Adapter<MyTripsAdapter.MyTripsViewHolder> {

    /**
     * Used for resources, for fonts via the application object, for image loading and for starting
     * every screen a tap opens.
     */
    Activity mActivity = null;
    /**
     * Applies to the whole adapter, not to one trip. The single value set by updateBidCount
     * decides, for every card, whether a positive bid count shows as new or plain.
     */
    private boolean IS_BID_DELETED = false;
    /**
     * Pattern for clock times on cards, so a stored 14:05 renders as 2:05 PM.
     * incrementHourCompleted repeats the same pattern as a literal.
     */
    private String strTmFrmtAM = "h:mm a";
    private String strDayFormat = "d MMMM yyyy";
    /**
     * Format of every stored trip timestamp. All of them are read as UTC via strTzUTC.
     */
    private String strUTCFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private String strTzUTC = "UTC";
    /**
     * Maps a chat channel name to its unread message count. The constructor and updateBadge
     * replace it wholesale.
     */
    HashMap<String, Integer> badgeMap = new HashMap<>();
    /**
     * Maps a trip id to its bid count. The constructor and updateBidCount replace it wholesale.
     */
    HashMap<String, Integer> bidCountMap = new HashMap<>();
    /**
     * Rebuilt on each bind of a card that has a driver, so the field only ever holds the last
     * transformation made.
     */
    private Transformation mTransformation;
    /**
     * Both binding and the click listener read this field, so a list swapped in by
     * notifyItemUpdate is seen by holders that already exist.
     */
    private ArrayList<BeansTripsAggregate> items = new ArrayList<>();
    /**
     * Keeps the most recent call/SMS dialog built by showCallDialog.
     */
    private AlertDialog dialog;
    /**
     * Receives the row position when a card's track area is tapped.
     */
    private IHttpTrackDriver callback;

    /**
     * The maps are stored as given, not copied, so later changes the caller makes to them show up
     * on the next rebind.
     */
    public MyTripsAdapter(Activity mActivity, IHttpTrackDriver callback, HashMap<String, Integer> badgeMap, HashMap<String, Integer> bidCountMap) {
        this.mActivity = mActivity;
        this.badgeMap = badgeMap;
        this.bidCountMap = bidCountMap;
        this.callback = callback;
        IS_BID_DELETED = false;
    }

    /**
     * Appends one trip, then rebinds the whole list instead of notifying a single insertion.
     */
    public void add(BeansTripsAggregate object) {
        items.add(object);
        this.notifyDataSetChanged();
    }

    /**
     * Counts are only read during onBindViewHolder, so swapping the map needs a full rebind before
     * it shows.
     */
    public void updateBadge(HashMap<String, Integer> badgeMap) {
        this.badgeMap = badgeMap;
        this.notifyDataSetChanged();
    }

    /**
     * Records whether this update comes from a bid deletion, then swaps the map. The flag is true
     * only when bidEvent equals the deleted-bid notification string. A null event or any other
     * event clears it, so a later update that is not a deletion switches positive counts back to
     * "New Bids".
     */
    public void updateBidCount(HashMap<String, Integer> bidCountMap, String bidEvent) {
        if (bidEvent != null && bidEvent.equals(mActivity.getResources().getString(R.string.notification_trip_deletedbid))) {
            IS_BID_DELETED = true;
        } else {
            IS_BID_DELETED = false;
        }
        this.bidCountMap = bidCountMap;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the list reference itself, so the caller's list becomes the backing list. Changes
     * the caller later makes to it show after the next notify.
     */
    public void notifyItemUpdate(ArrayList<BeansTripsAggregate> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * A null list is ignored and no rebind happens.
     */
    public void addAll(ArrayList<BeansTripsAggregate> itemsNew) {
        if (itemsNew != null) {
            items.addAll(itemsNew);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row without changing data. Underway progress bars read the current time only
     * during bind, so calling this is how they advance.
     */
    public void notifyBarProgress() {
        this.notifyDataSetChanged();
    }

    /**
     * Inflates the card without attaching it to the parent, as RecyclerView requires. Wires a
     * listener that dispatches on the id of the tapped area.
     */
    @Override
    public MyTripsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trips_card, parent, false);

        // The position passed in comes from getAdapterPosition at tap time. items.get then reads
        // the list held at that moment.
        MyTripsViewHolder childViewHolder = new MyTripsViewHolder(view, new MyTripsViewHolder.IMyViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Chat opens only for booked, active, underway, extended or completed trips. A
                // pending trip, or any other state, ignores the tap even though the chat area
                // stays visible.
                if (R.id.rlChat == view.getId()) {
                    if (items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_booked))
                            || items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_active))
                            || items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_underway))
                            || items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_extended))
                            || items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_completed))) {
                        Intent intent = new Intent(mActivity, PubnubChatActivity_.class);
                        // The trip goes to the next screen as a Parcelable, so the cast throws
                        // unless BeansTripsAggregate implements it.
                        intent.putExtra("trip_info", (Parcelable) items.get(position));
                        mActivity.startActivity(intent);
                    }

                } else if (R.id.rlCall == view.getId()) {
                    // showCallDialog reads the driver's device number for its title and actions,
                    // so the trip needs a driver with a device here.
                    showCallDialog(items.get(position));

                } else if (R.id.rlBids == view.getId()) {
                    // The bids screen gets the whole trip under the same "trip_info" key the chat
                    // screen uses.
                    Intent intent = new Intent(mActivity, BidsDashboard_.class);
                    intent.putExtra("trip_info", (Parcelable) items.get(position));
                    mActivity.startActivity(intent);

                } else if (R.id.rlTripDetails == view.getId() || R.id.rlPendingTripDetails == view.getId()
                        || R.id.rlTop == view.getId() || R.id.rlCenter == view.getId()) {
                    // Four areas of the card lead to trip details. Only the row position goes into
                    // the bundle, not the trip. Nothing happens if the dashboard instance is null.
                    if (ActivityDashboard.getInstance() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        ActivityDashboard.getInstance().injectNewFragment(new TripDetailsFragment_(), mActivity.getResources().getString(R.string.fragment_tag_tripdetail), true, false, bundle);
                    }
                } else if (R.id.rlTrack == view.getId()) {
                    // Tracking is handed to the owner through the callback with just the position.
                    callback.onTrackSelected(position);
                } else if (R.id.rlRate == view.getId()) {
                    // Rating opens only when the trip's flag is the exact string "false"; any
                    // other value ignores the tap. A null flag throws here.
                    if (items.get(position).getHasBeenRated().equals("false")) {
                        Intent rateIntent = new Intent(mActivity, ActivityDriverFeedback_.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(mActivity.getResources().getString(R.string.info_bundle_trip), (Parcelable) items.get(position));
                        // This flag is sent as a separate extra beside the trip bundle, under its
                        // own key.
                        rateIntent.putExtra(mActivity.getResources().getString(R.string.info_bundle_app_active), true);
                        rateIntent.putExtras(bundle);
                        mActivity.startActivity(rateIntent);
                    }
                }
            }
        });
        return childViewHolder;
    }

    /**
     * Fills one card in a fixed order: fonts, address and schedule, driver block, unread chat
     * badge, bid label, then styling by state. The completed branch runs last and overwrites the
     * address and time set earlier, so that order must hold.
     */
    @Override
    public void onBindViewHolder(final MyTripsViewHolder holder, final int position) {

        // Fonts come from the application object, so this cast throws unless the activity's
        // application is an ApplicationData.
        final ApplicationData application = ((ApplicationData) mActivity.getApplication());
        Typeface aveBook = application.getFontAveBook();
        holder.txtTime.setTypeface(aveBook);
        holder.txtAddress.setTypeface(aveBook);
        holder.txtUserName.setTypeface(application.getFontAveRoman());
        holder.txtDate.setTypeface(application.getAveMed());
        holder.txtMsg.setTypeface(application.getAveMed());

        // An item that isValid() rejects leaves the recycled card showing whatever it last
        // displayed.
        if (items.get(position).isValid()) {

            //check change set {show carefully as per different scenarios}
            if (items.get(position).getChangeSet() == null) {
                // With no change set, address and schedule come straight from the trip. Street
                // parts are joined as they are, while city and region pass through
                // Utilities.getStringValue first.
                holder.txtAddress.setText(items.get(position).getPickupAddress().getStreet1() + " "
                        + items.get(position).getPickupAddress().getStreet2() + " "
                        + Utilities.getStringValue(items.get(position).getPickupAddress().getCity()) + " "
                        + Utilities.getStringValue(items.get(position).getPickupAddress().getRegion()));


                // The date is converted into the device's time zone, but the times below use the
                // trip's own zone. Near midnight, the date and the times can therefore fall on
                // different days.
                holder.txtDate.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(),
                        strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));

                // Renders as start, a dash, end, then the trip's zone code, for example "9:00 AM -
                // 11:00 AM" followed by that code.
                holder.txtTime.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(), strTzUTC,
                        items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " - " +
                        Utilities.timezoneConversion(items.get(position).getScheduledEndTime(), strTzUTC,
                                items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + items.get(position).getTimezoneCode());


            } else {


                //check if address have been changed
                if (items.get(position).getChangeSet().getAddress() != null) {
                    // An address in the change set replaces the whole pickup address.
                    holder.txtAddress.setText(items.get(position).getChangeSet().getAddress().getStreet1() + " "
                            + items.get(position).getChangeSet().getAddress().getStreet2() + " "
                            + Utilities.getStringValue(items.get(position).getChangeSet().getAddress().getCity()) + " "
                            + Utilities.getStringValue(items.get(position).getChangeSet().getAddress().getRegion()));
                } else {
                    holder.txtAddress.setText(items.get(position).getPickupAddress().getStreet1() + " "
                            + items.get(position).getPickupAddress().getStreet2() + " "
                            + Utilities.getStringValue(items.get(position).getPickupAddress().getCity()) + " "
                            + Utilities.getStringValue(items.get(position).getPickupAddress().getRegion()));

                }

                //check if trip time have been changed{start time & end time both}
                if (items.get(position).getChangeSet().getScheduledStartTime() != null && items.get(position).getChangeSet().getScheduledEndTime() != null) {
                    // Start and end are chosen separately: each side uses the change set value
                    // when present and otherwise the trip's own. For example, a change set with
                    // only a new start shows the new date and start with the original end.
                    holder.txtDate.setText(Utilities.timezoneConversion(items.get(position).getChangeSet().getScheduledStartTime(),
                            strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));

                    holder.txtTime.setText(Utilities.timezoneConversion(items.get(position).getChangeSet().getScheduledStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " - " +
                            Utilities.timezoneConversion(items.get(position).getChangeSet().getScheduledEndTime(), strTzUTC,
                                    items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + items.get(position).getTimezoneCode());


                } else if (items.get(position).getChangeSet().getScheduledStartTime() != null && items.get(position).getChangeSet().getScheduledEndTime() == null) {
                    holder.txtDate.setText(Utilities.timezoneConversion(items.get(position).getChangeSet().getScheduledStartTime(),
                            strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));

                    holder.txtTime.setText(Utilities.timezoneConversion(items.get(position).getChangeSet().getScheduledStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " - " +
                            Utilities.timezoneConversion(items.get(position).getScheduledEndTime(), strTzUTC,
                                    items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + items.get(position).getTimezoneCode());

                } else if (items.get(position).getChangeSet().getScheduledStartTime() == null && items.get(position).getChangeSet().getScheduledEndTime() != null) {
                    // Only the end changed, so the date and start stay the trip's original ones.
                    holder.txtDate.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(),
                            strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));

                    holder.txtTime.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " - " +
                            Utilities.timezoneConversion(items.get(position).getChangeSet().getScheduledEndTime(), strTzUTC,
                                    items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + items.get(position).getTimezoneCode());

                } else {
                    // The change set exists but changes neither time, so the output matches the
                    // path with no change set.
                    holder.txtDate.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(),
                            strTzUTC, TimeZone.getDefault().getID(), strUTCFormat, strDayFormat));
                    holder.txtTime.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " - " +
                            Utilities.timezoneConversion(items.get(position).getScheduledEndTime(), strTzUTC,
                                    items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM) + " " + items.get(position).getTimezoneCode());

                }

            }

            // Without a driver, the card uses the pending footer and hides the photo and chat
            // label. The chat area itself stays visible.
            if (items.get(position).getDriver() == null) {
                holder.rlPhoto.setVisibility(View.GONE);
                holder.rlChat.setVisibility(View.VISIBLE);
                holder.txtMsg.setVisibility(View.GONE);
                holder.llBottomBooked.setVisibility(View.GONE);
                holder.llBottomPending.setVisibility(View.VISIBLE);

            } else {
                // With a driver, the booked footer shows, along with the driver's first name, star
                // rating and photo.
                holder.llBottomBooked.setVisibility(View.VISIBLE);
                holder.llBottomPending.setVisibility(View.GONE);
                holder.rlPhoto.setVisibility(View.VISIBLE);
                holder.rlChat.setVisibility(View.VISIBLE);
                holder.imgChat.setImageResource(R.drawable.chat);
                holder.txtMsg.setVisibility(View.VISIBLE);
                holder.txtUserName.setText(items.get(position).getDriver().getFirstName());
                holder.ratingBar.setVisibility(View.VISIBLE);


                // In a RatingBar's progress drawable, layer 2 holds the filled stars and layer 0
                // the empty background. They are tinted amber and gray.
                LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                // The average rating arrives as text and must parse as a float, or this throws
                // NumberFormatException.
                holder.ratingBar.setRating(Float.parseFloat(items.get(position).getDriver().getAverageStarRating()));

                mTransformation = new RoundedTransformationBuilder()
                        .cornerRadiusDp(30)
                        .oval(true)
                        .build();

                // The photo URL is the service's photo base URL with the driver's relative path
                // appended. The image is resized to 300x300 and center-cropped before the oval
                // transform, with a placeholder shown while it loads.
                Picasso.with(mActivity)
                        .load(NetworkService.baseUrlPhoto + items.get(position).getDriver().getDriverImageUrl())
                        .resize(300, 300)
                        .centerCrop()
                        .placeholder(R.drawable.profile)
                        .transform(mTransformation)
                        .into(holder.imgUser);
            }

            //check if new message
            boolean IS_TRIP_EXIST = false;
            // Scans every entry for a key equal to the trip's chat channel, which gives the same
            // result as a map lookup. A null channel name never matches.
            int count = 0;
            Set<Map.Entry<String, Integer>> set = badgeMap.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                if (mentry.getKey().equals(items.get(position).getChatChannelName())) {
                    count = (int) mentry.getValue();
                    IS_TRIP_EXIST = true;
                    break;
                }
            }

            // A positive unread count shows "New(n)" with the highlighted icon, so 3 unread gives
            // "New(3)". Zero, or no entry, shows the plain chat title.
            if (IS_TRIP_EXIST) {
                if (count > 0) {
                    holder.txtMsg.setText("New" + "("+count+")");
                    holder.imgChat.setImageResource(R.drawable.chat_hover);
                } else {
                    holder.imgChat.setImageResource(R.drawable.chat);
                    holder.txtMsg.setText(mActivity.getResources().getString(R.string.trips_title_chat));
                }
            } else {
                holder.imgChat.setImageResource(R.drawable.chat);
                holder.txtMsg.setText(mActivity.getResources().getString(R.string.trips_title_chat));
            }

            //check new bids {My Trip}
            boolean IS_TRIP_EXIST_BID = false;
            // The same scan for bids, keyed by trip id instead of channel name.
            int bidCount = 0;
            Set<Map.Entry<String, Integer>> setBidCount = bidCountMap.entrySet();
            Iterator<Map.Entry<String, Integer>> iteratorBidCount = setBidCount.iterator();
            while (iteratorBidCount.hasNext()) {
                Map.Entry mentry = (Map.Entry) iteratorBidCount.next();
                if (mentry.getKey().equals(items.get(position).getTripId())) {
                    bidCount = (int) mentry.getValue();
                    IS_TRIP_EXIST_BID = true;
                    break;
                }
            }

            //if trip exists with new bids and no bid was deleted
            if (IS_TRIP_EXIST_BID && bidCount > 0 && !IS_BID_DELETED) {
                // For example, 2 bids with no deletion event gives "New Bids (2)" in turquoise.
                holder.txtBids.setText("New Bids (" + bidCount + ")");
                holder.txtBids.setTextColor(mActivity.getResources().getColor(R.color.color_tripdetails_torquise));
                holder.imgBids.setImageResource(R.drawable.bids_new);
            } else if (IS_TRIP_EXIST_BID && bidCount > 0 && IS_BID_DELETED) {//if trip with good bid count and corresponds to delete bid status {normal bid icon}
                // After a deletion event, the same positive count shows in black with the plain
                // icon, as "Bids (2)".
                holder.imgBids.setImageResource(R.drawable.bids);
                holder.txtBids.setTextColor(mActivity.getResources().getColor(R.color.color_black));
                holder.txtBids.setText("Bids (" + bidCount + ")");
            } else if (IS_TRIP_EXIST_BID && bidCount == 0) {//if corresponding bid count is 0 {then use original bid count from the trip object
                // A stored zero falls back to the count carried by the trip itself.
                holder.imgBids.setImageResource(R.drawable.bids);
                holder.txtBids.setTextColor(mActivity.getResources().getColor(R.color.color_black));
                holder.txtBids.setText("Bids(" + items.get(position).getBidCount() + ")");
            } else {
                // Reached when the trip has no entry (bidCount stays 0) or a negative stored
                // count. A stored -1 shows "Bids(0)"; every other case shows the trip's own count.
                holder.imgBids.setImageResource(R.drawable.bids);
                holder.txtBids.setTextColor(mActivity.getResources().getColor(R.color.color_black));
                if (bidCount == -1)
                    holder.txtBids.setText("Bids(0)");
                else
                    holder.txtBids.setText("Bids(" + items.get(position).getBidCount() + ")");
            }


            // Underway trips get the current-trip label, show tracking instead of call or rate,
            // and show a progress bar from start to scheduled end.
            if (items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_underway))) {
                holder.txtTripType.setText(mActivity.getResources().getString(R.string.trips_title_current));
                holder.rlTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_current_trip));
                holder.viewTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_current_trip));
                holder.rlRate.setVisibility(View.GONE);
                holder.rlCall.setVisibility(View.GONE);
                holder.rlTrack.setVisibility(View.VISIBLE);
                holder.imgAddress.setVisibility(View.VISIBLE);

                // The bar's start label uses the actual start when present and otherwise the
                // scheduled start.
                if (items.get(position).getActualStartTime() != null) {
                    holder.txtProgressStartTime.setText(Utilities.timezoneConversion(items.get(position).getActualStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM));
                } else {
                    holder.txtProgressStartTime.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM));
                }

                holder.txtProgressEndTime.setText(Utilities.timezoneConversion(items.get(position).getScheduledEndTime(), strTzUTC,
                        items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM));

                //update trip underway progress
                long minsDiff = 0, minsDiffNow = 0;
                // Now is formatted in UTC with the same pattern as the stored timestamps, so
                // calculateTimeDiff reads both the same way.
                SimpleDateFormat currentDateFormat = new SimpleDateFormat(strUTCFormat);
                currentDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                String currentDate = currentDateFormat.format(new Date());

                // minsDiff spans from start to scheduled end, and minsDiffNow spans from now to
                // scheduled end. The start is the actual one when it is known.
                if (items.get(position).getActualStartTime() == null) {
                    minsDiff = Utilities.calculateTimeDiff(items.get(position).getScheduledStartTime(), items.get(position).getScheduledEndTime(), strUTCFormat, false);
                    minsDiffNow = Utilities.calculateTimeDiff(currentDate, items.get(position).getScheduledEndTime(), strUTCFormat, false);
                } else {
                    minsDiff = Utilities.calculateTimeDiff(items.get(position).getActualStartTime(), items.get(position).getScheduledEndTime(), strUTCFormat, false);
                    minsDiffNow = Utilities.calculateTimeDiff(currentDate, items.get(position).getScheduledEndTime(), strUTCFormat, false);
                }

                holder.rlProgress.setVisibility(View.VISIBLE);

                // The bar is set only when the remaining minutes are positive and smaller than the
                // whole span. For a trip whose start is still ahead the bar is empty, and for one
                // whose scheduled end has passed it is full.
                if (!(minsDiff - minsDiffNow <= 0 || (int) minsDiffNow <= 0)) {
                    Resources res = mActivity.getResources();
                    Drawable drawable = res.getDrawable(R.drawable.background);
                    // For example, a span of 120 with 45 remaining sets max 120 and progress 75.
                    holder.customProgressBar.setMax((int) minsDiff);
                    holder.customProgressBar.setProgress((int) minsDiff - (int) minsDiffNow);   // Main Progress
                    holder.customProgressBar.setProgressDrawable(drawable);

                } else {
                    holder.customProgressBar.setMax((int) minsDiff);
                    // For example, span 120 with remaining -10 gives a full bar at 120, while
                    // remaining 150 gives 0.
                    holder.customProgressBar.setProgress((int) minsDiffNow <= 0 ? (int) minsDiff : 0);
                    holder.customProgressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.background));
                }
            } else if (items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_extended))) {
                // Extended trips keep the current-trip styling but always show a full bar with the
                // extended drawable; no time math is done.
                holder.txtTripType.setText(mActivity.getResources().getString(R.string.trips_title_current));
                holder.rlTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_current_trip));
                holder.viewTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_current_trip));
                holder.rlRate.setVisibility(View.GONE);
                holder.rlCall.setVisibility(View.GONE);
                holder.rlTrack.setVisibility(View.VISIBLE);
                holder.imgAddress.setVisibility(View.VISIBLE);


                if (items.get(position).getActualStartTime() != null) {
                    holder.txtProgressStartTime.setText(Utilities.timezoneConversion(items.get(position).getActualStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM));
                } else {
                    holder.txtProgressStartTime.setText(Utilities.timezoneConversion(items.get(position).getScheduledStartTime(), strTzUTC,
                            items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM));
                }

                holder.txtProgressEndTime.setText(Utilities.timezoneConversion(items.get(position).getScheduledEndTime(), strTzUTC,
                        items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM));

                holder.rlProgress.setVisibility(View.VISIBLE);
                Resources res = mActivity.getResources();
                Drawable drawable = res.getDrawable(R.drawable.background_extended);
                holder.customProgressBar.setMax(100);
                holder.customProgressBar.setProgress(100);   // Main Progress
                holder.customProgressBar.setProgressDrawable(drawable);

            } else if (items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_active))) {
                // Active trips look like underway ones except that the progress bar is hidden.
                holder.txtTripType.setText(mActivity.getResources().getString(R.string.trips_title_current));
                holder.rlTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_current_trip));
                holder.viewTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_current_trip));
                holder.rlRate.setVisibility(View.GONE);
                holder.rlCall.setVisibility(View.GONE);
                holder.rlTrack.setVisibility(View.VISIBLE);
                holder.rlProgress.setVisibility(View.GONE);
                holder.imgAddress.setVisibility(View.VISIBLE);

            } else if (items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_completed))) {
                // Completed trips swap call and track for rate and hide the progress bar and
                // address icon. They also overwrite the address and time lines set at the top of
                // this method.
                holder.txtTripType.setText(mActivity.getResources().getString(R.string.trips_title_completed));
                holder.rlTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_completed_trip));
                holder.viewTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_completed_trip));
                holder.rlRate.setVisibility(View.VISIBLE);
                holder.rlCall.setVisibility(View.GONE);
                holder.rlTrack.setVisibility(View.GONE);
                holder.rlProgress.setVisibility(View.GONE);
                holder.imgAddress.setVisibility(View.GONE);

                // The address line shows the actual end plus one hour, so an end of 4:15 PM reads
                // "Trip is active until 5:15 PM".
                holder.txtAddress.setText("Trip is active until " +
                        incrementHourCompleted(Utilities.timezoneConversion(items.get(position).getActualEndTime(), strTzUTC,
                                items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM)));

                holder.txtTime.setText("Ended at: " + Utilities.timezoneConversion(items.get(position).getActualEndTime(), strTzUTC,
                        items.get(position).getTimezone(), strUTCFormat, strTmFrmtAM));

                // A flag of "false" shows the rate prompt. Any other value shows the customer's
                // rating in stars, and that rating must parse as a float.
                if (items.get(position).getHasBeenRated().equals("false")) {
                    holder.ratingBarDriver.setVisibility(View.GONE);
                    holder.imgRate.setVisibility(View.VISIBLE);
                    holder.txtRate.setVisibility(View.VISIBLE);
                    holder.txtRated.setVisibility(View.GONE);
                } else {
                    holder.ratingBarDriver.setVisibility(View.VISIBLE);
                    holder.imgRate.setVisibility(View.GONE);
                    holder.txtRate.setVisibility(View.GONE);
                    holder.txtRated.setVisibility(View.VISIBLE);

                    LayerDrawable stars = (LayerDrawable) holder.ratingBarDriver.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
                    stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    holder.ratingBarDriver.setRating(Float.parseFloat(items.get(position).getCustomerRating()));
                }

            } else if (items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_pending))) {
                // Pending trips set only the label, color, progress bar and address icon; the
                // action areas keep their current visibility.
                holder.txtTripType.setText(mActivity.getResources().getString(R.string.trips_title_awaiting_bids));
                holder.rlTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_awaiting_trip));
                holder.viewTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_awaiting_trip));
                holder.rlProgress.setVisibility(View.GONE);
                holder.imgAddress.setVisibility(View.VISIBLE);


            } else if (items.get(position).getState().equals(mActivity.getResources().getString(R.string.trip_state_booked))) {
                // Booked trips offer call, but not rate or track.
                holder.txtTripType.setText(mActivity.getResources().getString(R.string.trips_title_upcoming));
                holder.rlTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_upcoming_trip));
                holder.viewTripType.setBackgroundColor(mActivity.getResources().getColor(R.color.color_upcoming_trip));
                holder.rlRate.setVisibility(View.GONE);
                holder.rlCall.setVisibility(View.VISIBLE);
                holder.rlTrack.setVisibility(View.GONE);
                holder.rlProgress.setVisibility(View.GONE);
                holder.imgAddress.setVisibility(View.VISIBLE);
            } else {
                // Any other state only hides the progress bar and leaves the label and colors as
                // they were.
                holder.rlProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts every item, including those that isValid() rejects.
        return items.size();
    }

    /**
     * Builds a two-choice dialog whose title shows the driver's number. The local array shadows
     * the adapter's items field. Entry 0 opens the dialer and any other entry opens an SMS
     * composer, both reading the driver's device number.
     */
    private void showCallDialog(final BeansTripsAggregate beansTripsAggregate) {

        String[] items = {mActivity.getResources().getString(R.string.trip_details_call),
                mActivity.getResources().getString(R.string.trip_details_sms)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Driver Number: " + beansTripsAggregate.getDriver().getDevice().getSmsNumber());

        // Cancel does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // ACTION_DIAL only fills in the dialer and does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + beansTripsAggregate.getDriver().getDevice().getSmsNumber()));
                    mActivity.startActivity(intent);

                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // The number is URI-encoded for the smsto: scheme, while the tel: URI above
                    // uses it as it is.
                    intent.setData(Uri.parse("smsto:" + Uri.encode(beansTripsAggregate.getDriver().getDevice().getSmsNumber())));
                    mActivity.startActivity(intent);
                }
            }
        });

        dialog = builder.create();

        dialog.show();

    }

    /**
     * Parses an "h:mm a" clock string, adds one hour and formats it back. The hour wraps past
     * midnight, so "11:30 PM" becomes "12:30 AM". If parsing fails, the calendar keeps the current
     * time and the result is now plus one hour. Both formatters use the default locale, so the
     * input's AM/PM marker must match that locale.
     */
    private String incrementHourCompleted(String strTime) {
        String inputString = strTime;

        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(inputString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.HOUR, 1);

        SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
        String output = sdf1.format(c.getTime());

        return output;
    }

    /**
     * Looks up every view on the card once and sends taps on ten areas to one listener supplied by
     * the adapter.
     */
    public static class MyTripsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgAddress;
        public ProgressBar customProgressBar;
        public AveBookTextView txtDate;
        public AveBookTextView txtTime;
        public AveBookTextView txtUserName;
        public AveBookTextView txtAddress;
        public AveBookTextView txtMsg;
        public AveBookTextView txtTripType;
        public AveBookTextView txtTrack;
        public AveBookTextView txtRate;
        public AveBookTextView txtRated;
        public AveBookTextView txtBids;
        public AveBookTextView txtProgressStartTime;
        public AveBookTextView txtProgressEndTime;
        public RatingBar ratingBarDriver;
        public RatingBar ratingBar;
        public View viewTripType;
        public final RelativeLayout rlChat;
        public final RelativeLayout rlTrack;
        public final RelativeLayout rlCall;
        public final RelativeLayout rlRate;
        public final RelativeLayout rlTripType;
        public final RelativeLayout rlProgress;
        public final RelativeLayout rlBids;
        public final RelativeLayout rlBackMain;
        public final RelativeLayout rlTripDetails;
        public final RelativeLayout rlTop;
        public final RelativeLayout rlCenter;
        public final RelativeLayout rlPendingTripDetails;
        public final RelativeLayout rlPhoto;
        public LinearLayout llBottomBooked;
        public LinearLayout llBottomPending;

        public final ImageView imgChat;
        public final ImageView imgNext;
        public final ImageView imgRate;
        public final ImageView imgBids;
        public final RoundedImageView imgUser;
        public IMyViewClickListener myViewClickListener;

        /**
         * The view must come from the trips card layout. findViewById returns null for an id it
         * cannot find, and the setOnClickListener calls below would then throw.
         */
        public MyTripsViewHolder(View view, IMyViewClickListener viewClickListener) {
            super(view);

            this.myViewClickListener = viewClickListener;
            imgAddress = (ImageView) view.findViewById(R.id.imgAddress);
            customProgressBar = (ProgressBar) view.findViewById(R.id.customProgressBar);
            rlChat = (RelativeLayout) view.findViewById(R.id.rlChat);
            rlTrack = (RelativeLayout) view.findViewById(R.id.rlTrack);
            rlCall = (RelativeLayout) view.findViewById(R.id.rlCall);
            rlRate = (RelativeLayout) view.findViewById(R.id.rlRate);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            ratingBarDriver = (RatingBar) view.findViewById(R.id.ratingBarDriver);
            rlTripDetails = (RelativeLayout) view.findViewById(R.id.rlTripDetails);
            rlBids = (RelativeLayout) view.findViewById(R.id.rlBids);
            rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
            rlCenter = (RelativeLayout) view.findViewById(R.id.rlCenter);
            rlPendingTripDetails = (RelativeLayout) view.findViewById(R.id.rlPendingTripDetails);
            rlPhoto = (RelativeLayout) view.findViewById(R.id.rlPhoto);
            llBottomBooked = (LinearLayout) view.findViewById(R.id.llBottomBooked);
            llBottomPending = (LinearLayout) view.findViewById(R.id.llBottomPending);

            rlTripType = (RelativeLayout) view.findViewById(R.id.rlTripType);
            rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
            imgUser = (RoundedImageView) view.findViewById(R.id.imgUser);
            imgNext = (ImageView) view.findViewById(R.id.imgNext);
            imgChat = (ImageView) view.findViewById(R.id.imgChat);
            txtDate = (AveBookTextView) view.findViewById(R.id.txtDate);
            txtTime = (AveBookTextView) view.findViewById(R.id.txtTime);
            txtUserName = (AveBookTextView) view.findViewById(R.id.txtUserName);
            txtAddress = (AveBookTextView) view.findViewById(R.id.txtAddress);
            txtMsg = (AveBookTextView) view.findViewById(R.id.txtMsg);
            txtTripType = (AveBookTextView) view.findViewById(R.id.txtTripType);
            txtTrack = (AveBookTextView) view.findViewById(R.id.txtTrack);
            txtRate = (AveBookTextView) view.findViewById(R.id.txtRate);
            txtRated = (AveBookTextView) view.findViewById(R.id.txtRated);
            txtBids = (AveBookTextView) view.findViewById(R.id.txtBids);
            viewTripType = (View) view.findViewById(R.id.viewTripType);
            txtProgressStartTime = (AveBookTextView) view.findViewById(R.id.txtProgressStartTime);
            txtProgressEndTime = (AveBookTextView) view.findViewById(R.id.txtProgressEndTime);
            rlBackMain = (RelativeLayout) view.findViewById(R.id.rlBackMain);
            imgBids = (ImageView) view.findViewById(R.id.imgBids);
            imgRate = (ImageView) view.findViewById(R.id.imgRate);

            // rlBackMain is registered too, but the adapter's listener has no branch for its id,
            // so tapping it does nothing.
            rlBackMain.setOnClickListener(this);
            rlChat.setOnClickListener(this);
            rlCall.setOnClickListener(this);
            rlTripDetails.setOnClickListener(this);
            rlBids.setOnClickListener(this);
            rlTrack.setOnClickListener(this);
            rlRate.setOnClickListener(this);
            rlTop.setOnClickListener(this);
            rlCenter.setOnClickListener(this);
            rlPendingTripDetails.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION during a pending layout or after the item is
            // removed. Such taps are dropped, so items.get is never called with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                this.myViewClickListener.onItemClick(v, position);
            }
        }


        /**
         * Implemented in onCreateViewHolder. It receives the tapped view so the implementation can
         * dispatch on its id.
         */
        public interface IMyViewClickListener {
            void onItemClick(View view, int position);
        }

    }
}
