/*
 * Routes each push through onMessageReceived, which maps its event to three things: the screen to
 * open, a notification id and the bundle for GlobalBus subscribers. It then either posts that
 * bundle or shows a notification. Bid events first go through changeBidBadge, which opens the
 * local database, adjusts or creates the trip's badge row, and closes it again on the calling
 * thread. showNotification creates the channel before posting, because on API 26 and later a
 * notification needs an existing channel. Notification ids also serve as PendingIntent request
 * codes, so a new push of the same kind replaces the earlier notification.
 */
package com.belronex.customer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.bids.BidsDashboard_;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.dashboard.ActivityPromotion_;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.invite.ActivityEarnedWelcome_;
import com.belronex.customer.model.BeansRating;
import com.belronex.customer.storage.Application_Database;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives the app's pushes. Each push names its event under "event" (an R.string.notification_*
 * value) and carries the keys that event's handlers read. While the app is visible the push is
 * posted on GlobalBus; otherwise it is shown as a notification whose tap opens the screen that
 * handles it. Nothing on GlobalBus shows promotions and admin messages (event R.string.info_bundle_promotion
 * or info_bundle_admin, the bundle's keys flat in the push), so a visible app opens their screen at once.
 * New and withdrawn bids also keep the trips' bid badges (BidsTable) up to date.
 */
public class PushListenerService extends GcmListenerService {

    private static final String KEY_EVENT = "event";
    /**
     * Text shown in the notification and carried in Events; a push may lack it.
     */
    private static final String KEY_MESSAGE = "message";
    /**
     * Creating a channel again with an existing id does not add a second one, so it is recreated
     * on every notification.
     */
    private static final String CHANNEL_ID = "trips";
    /**
     * The bid notification's id is 3: booking a trip cancels it (ReferralSelectRedeemFragment).
     */
    private static final int ID_TRIP = 1, ID_RATING = 2, ID_BID = 3, ID_REFERRAL = 4, ID_APP_RATING = 5, ID_PROMOTION = 6;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String event = data.getString(KEY_EVENT);
        // A push without an event is dropped whole, including any bid badge change.
        if (event == null) {
            return;
        }
        // Subscribers get the raw push, except on trip end, where this becomes a bundle holding
        // only the rating.
        Bundle bundle = data;
        // Stays null for a deleted bid, so that event always goes to GlobalBus and never to a
        // notification, even in the background.
        Intent open = null;
        // Kept for the three trip-update events; the other branches overwrite it.
        int id = ID_TRIP;
        if (event.equals(getString(R.string.notification_trip_newbid))) {
            // The badge changes before visibility is checked, so every new bid is counted whether
            // or not the app is shown.
            changeBidBadge(data.getString("tripId"), 1);
            open = new Intent(this, BidsDashboard_.class).putExtra(getString(R.string.info_bundle_tripid), data.getString("tripId"));
            id = ID_BID;
        } else if (event.equals(getString(R.string.notification_trip_deletedbid))) {
            changeBidBadge(data.getString("tripId"), -1);
        } else if (event.equals(getString(R.string.notification_trip_ended))) {
            // Both the bus event and the dashboard intent carry this one rating object.
            BeansRating rating = new BeansRating();
            rating.setDriverName(data.getString("driverName"));
            rating.setTripCost(data.getString("tripCost"));
            rating.setTripDuration(data.getString("tripDuration"));
            rating.setDriverImageUrl(data.getString("driverImageUrl"));
            rating.setDriverRating(data.getString("driverRating"));
            rating.setTrip(data.getString("trip"));
            rating.setDriverId(data.getString("driverId"));
            bundle = new Bundle();
            bundle.putParcelable(getString(R.string.info_bundle_rating_data), rating);
            open = new Intent(this, ActivityDashboard_.class).putExtra(getString(R.string.info_bundle_rating_data), rating);
            id = ID_RATING;
        } else if (event.equals(getString(R.string.notification_trip_updated))
                || event.equals(getString(R.string.notification_trip_editrejected))
                || event.equals(getString(R.string.notification_trip_editignored))) {
            // The trip id is read from the key named by info_bundle_gcm_trip, not from tripId as
            // the bid branches do.
            open = new Intent(this, ActivityDashboard_.class)
                    .putExtra(getString(R.string.info_bundle_notified), true)
                    .putExtra(getString(R.string.info_bundle_tripid), data.getString(getString(R.string.info_bundle_gcm_trip)));
        } else if (event.equals(getString(R.string.notification_trip_referred_completed))) {
            open = new Intent(this, ActivityEarnedWelcome_.class).putExtra(getString(R.string.info_bundle_push_data), data);
            id = ID_REFERRAL;
        } else if (event.equals(getString(R.string.notification_trip_referred_installed))) {
            open = new Intent(this, ActivityDashboard_.class).putExtra(getString(R.string.notification_trip_referee_installed), true);
            id = ID_REFERRAL;
        } else if (event.equals(getString(R.string.notification_rating_request))) {
            // The extra's key is the event string itself, and its value is the message.
            open = new Intent(this, ActivityDashboard_.class).putExtra(event, data.getString(KEY_MESSAGE));
            id = ID_APP_RATING;
        } else if (event.equals(getString(R.string.info_bundle_promotion)) || event.equals(getString(R.string.info_bundle_admin))) {
            // The event names the extra ActivityPromotion reads the bundle from.
            open = new Intent(this, ActivityPromotion_.class).putExtra(event, data);
            id = ID_PROMOTION;
            if (ApplicationData.activityVisible) {
                // FLAG_ACTIVITY_NEW_TASK is required because a Service is not an Activity context.
                startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        } else {
            // Any other event is ignored.
            return;
        }
        if (ApplicationData.activityVisible || open == null) {
            // A missing message becomes "" on the bus, but it reaches the notification as null.
            GlobalBus.getBus().post(new Events(event, data.getString(KEY_MESSAGE, ""), bundle));
        } else {
            showNotification(id, data.getString(KEY_MESSAGE), open);
        }
    }

    /**
     * Adds change to the trip's count of unseen bids; the count does not go below 0.
     */
    private void changeBidBadge(String tripId, int change) {
        // Example: badge 2 with change -1 gives 1, and badge 0 with -1 stays 0. With no row, +1
        // inserts 1 and -1 inserts nothing.
        Application_Database database = new Application_Database(this);
        database.open();
        Cursor c = database.getTripBidBadgeInfo(tripId);
        if (c.moveToFirst()) {
            database.updateBidInfo(tripId, Math.max(0, c.getInt(c.getColumnIndex("badge")) + change));
        } else if (change > 0) {
            database.insertBidBadgeInfo(tripId, change);
        }
        // The cursor is closed before the database it reads from.
        c.close();
        database.close();
    }

    private void showNotification(int id, String message, Intent open) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // If the target activity is already in the task, it is reused rather than stacked again.
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT puts the newest extras into the matching PendingIntent, so a tap
        // opens with the latest push's data. FLAG_IMMUTABLE exists only from API 23.
        PendingIntent pending = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.anim_car)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }
}
