/*
 * Control runs from onCreate, which reads the trip and starts binding, through afterViews, which
 * builds the list, to onServiceConnected, which registers the listener, subscribes to the trip's
 * channel and asks for history. Results come back through chatListener. Sending builds the same
 * message three ways, as a chat entry and as two push payloads, publishes it twice and appends it
 * locally. The adapter is shared between these paths and is null until afterViews runs, which is
 * why both callbacks check it.
 */
package com.belronex.customer.pubnubloc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.adapters.ChatPubnubAdapter;
import com.belronex.customer.model.BeansAPNSData;
import com.belronex.customer.model.BeansChatMessages;
import com.belronex.customer.model.BeansGCMData;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.service.ChatterBoxService;
import com.belronex.customer.service.DefaultChatterBoxCallback;
import com.belronex.customer.service.binder.ChatterBoxClient;
import com.belronex.customer.storage.Application_Database;
import com.belronex.customer.utility.Utilities;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Chat with the driver of one trip (the trip comes as the info_bundle_trip extra). It binds
 * ChatterBoxService, takes over the live chat listener from the dashboard while open (the
 * dashboard takes it back in its onResume), shows the channel's history and new driver messages,
 * and sends the customer's messages. The trip's unread badge is cleared while the screen is shown.
 */
@EActivity(R.layout.activity_pubnub_chat)
public class PubnubChatActivity extends AppCompatActivity {

    @ViewById
    RecyclerView rvChat;
    @ViewById
    EditText edMessage;
    @ViewById
    TextView txtChatTitle;

    private Resources resources;
    private BeansTripsAggregate beansTripData;
    private ChatPubnubAdapter adapter;
    private ChatterBoxClient chatterBoxClient;
    /**
     * True only when bindService accepted the request; onDestroy unbinds only in that case, since
     * unbinding a connection that was never bound throws.
     */
    private boolean IS_BOUND = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // May be null when the extra is missing; getChannel then returns null, which turns off
        // badge clearing, subscribing and sending.
        beansTripData = getIntent().getParcelableExtra(resources.getString(R.string.info_bundle_trip));
        // BIND_AUTO_CREATE creates the service if needed; the connection callback arrives later on
        // the main thread, so chatterBoxClient stays null until then.
        IS_BOUND = bindService(new Intent(this, ChatterBoxService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @AfterViews
    void afterViews() {
        // The title keeps its layout text when there is no trip or no driver.
        if (beansTripData != null && beansTripData.getDriver() != null) {
            txtChatTitle.setText(beansTripData.getDriver().getFirstName());
        }
        adapter = new ChatPubnubAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short list at the bottom, next to the input field.
        layoutManager.setStackFromEnd(true);
        rvChat.setLayoutManager(layoutManager);
        rvChat.setAdapter(adapter);
        final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        rvChat.addItemDecoration(headersDecoration);
        // Sticky headers are cached, so they are recomputed whenever the adapter reports a
        // whole-set change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on both resume and pause leaves the badge at 0 whenever the screen is left,
        // whatever it was set to while open.
        clearBadge();
    }

    @Override
    protected void onPause() {
        clearBadge();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (IS_BOUND) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    private String getChannel() {
        return beansTripData == null ? null : beansTripData.getChatChannelName();
    }

    /**
     * Sets the trip's row in the badge table to 0; a trip without a row has no badge to clear.
     */
    private void clearBadge() {
        if (getChannel() == null) {
            return;
        }
        // A new database helper is opened and closed on each call, so no connection is held
        // between resume and pause.
        Application_Database database = new Application_Database(this);
        database.open();
        database.updateBadgeInfo(getChannel(), 0);
        database.close();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder the service returns is used directly as the client.
            chatterBoxClient = (ChatterBoxClient) service;
            if (getChannel() != null) {
                // initListener only adds the subscribe callback if the dashboard has not already.
                chatterBoxClient.initListener(chatListener);
                chatterBoxClient.subscribeChat(getChannel());
                // History arrives later through chatListener's onHistorySuccess, not as a result
                // of this call.
                chatterBoxClient.getAllMessages(getChannel());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // With the client cleared, rlSend shows the no-network message until the service
            // connects again.
            chatterBoxClient = null;
        }
    };

    /**
     * PubNub calls back on its own threads, so the list is changed on the UI thread. Live messages
     * of other channels and the customer's own echoes (already shown when sent) are skipped.
     */
    private final DefaultChatterBoxCallback chatListener = new DefaultChatterBoxCallback() {
        @Override
        public void onHistorySuccess(final ArrayList<BeansChatMessages> beansChatMessages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null history, or one that arrives before afterViews has built the adapter,
                    // is dropped.
                    if (adapter != null && beansChatMessages != null) {
                        adapter.addAll(beansChatMessages);
                        scrollToLast();
                    }
                }
            });
        }

        @Override
        public void onMessage(final BeansChatMessages message) {
            // This listener is registered only when getChannel is non-null, so the equals call
            // always has a receiver.
            if (message == null || !getChannel().equals(message.getChannel())
                    || resources.getString(R.string.app_user_type).equals(message.getType())) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.add(message);
                        scrollToLast();
                    }
                }
            });
        }
    };

    private void scrollToLast() {
        // Guards the empty list, where the last index would be -1.
        if (adapter.getItemCount() > 0) {
            rvChat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Click
    void imgBack() {
        finish();
    }

    @Click
    void rlSend() {
        // Trimmed, so a message of only spaces counts as empty and is not sent.
        String strMsg = edMessage.getText().toString().trim();
        if (strMsg.length() == 0 || getChannel() == null) {
            return;
        }
        // A missing client and a lost connection give the same no-network message.
        if (chatterBoxClient == null || !Utilities.isNetworkConnected(this)) {
            Utilities.showMessage(this, resources.getString(R.string.app_no_network));
            return;
        }
        // UTC with a fixed US locale keeps the timestamp's digits and zone independent of the
        // device's language and time zone.
        SimpleDateFormat format = new SimpleDateFormat(Utilities.strUTCFormat, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strTime = format.format(new Date());
        String strType = resources.getString(R.string.app_user_type);
        // A missing customer or driver gives empty strings rather than null in all three payloads;
        // the image fields are filled with the person's id.
        String strUserName = beansTripData.getCustomer() == null ? "" : beansTripData.getCustomer().getFirstName();
        String strUserImage = beansTripData.getCustomer() == null ? "" : beansTripData.getCustomer().getId();
        String strDriverName = beansTripData.getDriver() == null ? "" : beansTripData.getDriver().getFirstName();
        String strDriverImage = beansTripData.getDriver() == null ? "" : beansTripData.getDriver().getId();

        BeansChatMessages message = new BeansChatMessages();
        message.setTime(strTime);
        message.setType(strType);
        message.setMsg(strMsg);
        message.setChannel(getChannel());
        message.setStrOfflineAlert("");
        message.setStrUserName(strUserName);
        message.setStrUserImage(strUserImage);
        message.setStrDriverName(strDriverName);
        message.setStrDriverImage(strDriverImage);

        // The same nine fields are copied into both push payload beans, so each matches the chat
        // entry.
        BeansGCMData data = new BeansGCMData();
        data.setTime(strTime);
        data.setType(strType);
        data.setMsg(strMsg);
        data.setChannel(getChannel());
        data.setStrOfflineAlert("");
        data.setStrUserName(strUserName);
        data.setStrUserImage(strUserImage);
        data.setStrDriverName(strDriverName);
        data.setStrDriverImage(strDriverImage);

        BeansAPNSData apsData = new BeansAPNSData();
        apsData.setTime(strTime);
        apsData.setType(strType);
        apsData.setMsg(strMsg);
        apsData.setChannel(getChannel());
        apsData.setStrOfflineAlert("");
        apsData.setStrUserName(strUserName);
        apsData.setStrUserImage(strUserImage);
        apsData.setStrDriverName(strDriverName);
        apsData.setStrDriverImage(strDriverImage);
        // Only this payload also carries an alert text of the customer's first name and the
        // message; with no customer the name is empty and the alert starts with ": ".
        apsData.setAlert(strUserName + ": " + strMsg);

        // Live to the driver's device (driver key set, with its push payloads), and into the shared
        // key set whose history this screen and the driver's read.
        chatterBoxClient.publish(getChannel(), message, data, apsData);
        chatterBoxClient.publishHybrid(getChannel(), message, data, apsData);
        // The message is added as soon as both publish calls return, with no check of their
        // result.
        adapter.add(message);
        scrollToLast();
        // The input is cleared only after a send, so a message stopped by the network check stays
        // in the field for another try.
        edMessage.setText("");
    }
}
