/*
 * Robolectric tests of the customer app's trip chat over PubNub. A simulated driver's reply shows
 * on the trip card and in the chat screen, and a customer message reaches a separately subscribed
 * driver client. Sending is refused for blank text and when there is no network. Both tests share
 * AppDriver's backend and PubNub test server, which AppDriver.setUp prepares before each test;
 * tearDown then destroys whatever service and driver client that test created.
 */
package com.belronex.customer.pubnubloc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.service.ChatterBoxService;
import com.belronex.customer.utility.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PubnubChatTest {

    /**
     * Set by each test so tearDown can destroy it; it stays null if a test fails before binding.
     */
    private ChatterBoxService chatterBox;
    private PubNub driverPhone;
    /**
     * A copy-on-write list because the PubNub listener adds to it from its own callback thread
     * while the test thread polls its size and reads its elements.
     */
    private final List<String> driverInbox = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        // Each guard skips a resource the test never reached, so a test that failed early still
        // tears down without a NullPointerException.
        if (chatterBox != null) chatterBox.onDestroy();
        if (driverPhone != null) driverPhone.destroy();
    }

    @Test
    public void chatWithTheDriverFromTheTripCard() throws Exception {
        // The started trip's JSON supplies the chat channel and the driver id that the simulated
        // driver messages carry.
        JsonObject trip = TripFixture.json(TripFixture.startedTrip(AppDriver.signIn("+15550000201"), "+15550000291"));
        String channel = trip.get("chatChannelName").getAsString();
        String driverId = trip.getAsJsonObject("driver").get("id").getAsString();
        chatterBox = AppDriver.bindable(ChatterBoxService.class);
        Activity dashboard = TripFixture.dashboard(1);
        // PubNub delivers live messages only to current subscribers, so the app must be present on
        // the customer key set before the driver publishes, or the reply would be missed.
        AppDriver.waitFor(() -> !AppDriver.pubnub.present(Constants.PUBNUB_CUSTOMER_SUBSCRIBE_KEY, channel).isEmpty());

        driverSays(channel, driverId, "On my way");
        // Row 0 is the only trip card; after a single driver message its counter must read
        // "New(1)".
        AppDriver.waitFor(() -> AppDriver.texts(TripFixture.row(TripFixture.trips(dashboard), 0).findViewById(R.id.txtMsg)).contains("New(1)"));

        TripFixture.tap(dashboard, 0, R.id.rlChat);
        // The chat screen is the activity the dashboard started when the card's chat area was
        // tapped.
        final Activity chat = AppDriver.next(dashboard);
        AppDriver.waitFor(() -> AppDriver.texts(chat.findViewById(R.id.rvChat)).contains("On my way"));

        // The driver client subscribes before the customer sends, because it sees live messages
        // only.
        subscribeDriverPhone(channel, driverId);
        ((EditText) chat.findViewById(R.id.edMessage)).setText("Blue car at gate 3");
        chat.findViewById(R.id.rlSend).performClick();
        // The hybrid history holds two messages once the send lands: the driver's earlier "On my
        // way" and the customer's new one.
        AppDriver.waitFor(() -> driverInbox.size() > 0
                && AppDriver.pubnub.messages(Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY, channel).size() == 2);
        // Exactly one arrives because driverSays publishes only on the customer and hybrid key
        // sets, never on the driver key set, so only the customer's message reaches this client.
        assertEquals(1, driverInbox.size());
        // The received payload is JSON text whose "msg" field carries the typed words.
        assertEquals("Blue car at gate 3", JsonParser.parseString(driverInbox.get(0)).getAsJsonObject().get("msg").getAsString());
        assertTrue(AppDriver.texts(chat.findViewById(R.id.rvChat)).contains("Blue car at gate 3"));

        driverSays(channel, driverId, "See you there");
        // A second reply must appear live in the chat that is already open, not only when the chat
        // is reopened.
        AppDriver.waitFor(() -> AppDriver.texts(chat.findViewById(R.id.rvChat)).contains("See you there"));
    }

    @Test
    public void sendingNeedsTextAndANetwork() throws Exception {
        TripFixture.startedTrip(AppDriver.signIn("+15550000202"), "+15550000292");
        chatterBox = AppDriver.bindable(ChatterBoxService.class);
        Activity dashboard = TripFixture.dashboard(1);
        TripFixture.tap(dashboard, 0, R.id.rlChat);
        Activity chat = AppDriver.next(dashboard);
        RecyclerView list = chat.findViewById(R.id.rvChat);
        EditText text = chat.findViewById(R.id.edMessage);

        // Whitespace-only text counts as empty, so the click adds no item to the list.
        text.setText("   ");
        chat.findViewById(R.id.rlSend).performClick();
        assertEquals(0, list.getAdapter().getItemCount());

        // With no active network the send must stop before publishing.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        text.setText("Hello?");
        chat.findViewById(R.id.rlSend).performClick();
        // Besides the toast, nothing is listed and the typed text is kept, so the customer can
        // retry without retyping.
        assertEquals(chat.getString(R.string.app_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Hello?", text.getText().toString());
    }

    /** The driver app's reply: live to the customer's key set, and into the shared key set's history. */
    private static void driverSays(String channel, String driverId, String text) {
        JsonObject m = new JsonObject();
        // An ISO-8601 instant cut to milliseconds with its trailing Z removed, so a value ending
        // "30.123Z" is sent as ending "30.123".
        m.addProperty("time", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString().replace("Z", ""));
        m.addProperty("type", "DRIVER");
        m.addProperty("msg", text);
        m.addProperty("channel", channel);
        // The image field carries the driver id, and the name is fixed, so every driver message
        // looks the same to the app apart from its text.
        m.addProperty("strOfflineAlert", "");
        m.addProperty("strDriverImage", driverId);
        m.addProperty("strDriverName", "Dan");
        // The same JSON string goes to both key sets, so the live copy and the history copy match.
        AppDriver.pubnub.publish(Constants.PUBNUB_CUSTOMER_SUBSCRIBE_KEY, channel, m.toString());
        AppDriver.pubnub.publish(Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY, channel, m.toString());
    }

    /** The driver's phone, listening on the driver key set as the driver app does. */
    private void subscribeDriverPhone(String channel, String driverId) {
        // The client is built on the driver key set and points at the same origin as the test
        // PubNub server.
        PNConfiguration c = new PNConfiguration();
        c.setSubscribeKey(Constants.PUBNUB_DRIVER_SUBSCRIBE_KEY);
        c.setPublishKey(Constants.PUBNUB_DRIVER_PUBLISH_KEY);
        c.setOrigin(AppDriver.pubnub.getOrigin());
        // setSecure(false) makes the client reach that origin without TLS.
        c.setSecure(false);
        c.setUuid("drivers" + driverId);
        driverPhone = new PubNub(c);
        driverPhone.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                // getMessage returns a Gson element; its toString is the JSON text that the test
                // later parses.
                driverInbox.add(message.getMessage().toString());
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            }
        });
        // Subscribing is asynchronous, hence the presence wait that follows before returning.
        driverPhone.subscribe().channels(Arrays.asList(channel)).execute();
        AppDriver.waitFor(() -> AppDriver.pubnub.present(Constants.PUBNUB_DRIVER_SUBSCRIBE_KEY, channel).contains("drivers" + driverId));
    }
}
