package com.belronex.customer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belronex.customer.service.binder.ChatterBoxClient;
import com.belronex.customer.utility.Constants;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

/**
 * Bound service that owns the three PubNub connections the app uses and hands every binder the
 * same ChatterBoxClient:
 * <ul>
 * <li>customer: the customer key set; live chat is received here and push channels are added here</li>
 * <li>driver: the driver key set; messages meant for the driver's device are published here</li>
 * <li>hybrid: the key set both apps share; chat history, driver location and presence</li>
 * </ul>
 * The connections are made when the service is created, with the auth key held in
 * Constants.PUBNUB_AUTH_KEY at that moment.
 */
public class ChatterBoxService extends Service {

    /**
     * PubNub host (optionally host:port) for all three connections. The start and the tests point
     * it at a loopback replacement before the service is created; TLS is used except on loopback.
     */
    public static String pubnubOrigin = "ps.pndsn.com";

    private PubNub customer;
    private PubNub driver;
    private PubNub pubNubHybrid;
    private ChatterBoxClient chatterBoxClient;

    @Override
    public void onCreate() {
        super.onCreate();
        customer = build(Constants.PUBNUB_CUSTOMER_PUBLISH_KEY, Constants.PUBNUB_CUSTOMER_SUBSCRIBE_KEY);
        driver = build(Constants.PUBNUB_DRIVER_PUBLISH_KEY, Constants.PUBNUB_DRIVER_SUBSCRIBE_KEY);
        pubNubHybrid = build(Constants.PUBNUB_HYBRID_PUBLISH_KEY, Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY);
        chatterBoxClient = new ChatterBoxClient(this);
    }

    private PubNub build(String publishKey, String subscribeKey) {
        PNConfiguration configuration = new PNConfiguration();
        configuration.setPublishKey(publishKey);
        configuration.setSubscribeKey(subscribeKey);
        configuration.setAuthKey(Constants.PUBNUB_AUTH_KEY);
        configuration.setOrigin(pubnubOrigin);
        configuration.setSecure(!isLoopback(pubnubOrigin));
        return new PubNub(configuration);
    }

    private static boolean isLoopback(String origin) {
        String host = origin.startsWith("[") ? origin.substring(0, origin.indexOf(']') + 1) : origin.split(":")[0];
        return host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return chatterBoxClient;
    }

    @Override
    public void onDestroy() {
        customer.destroy();
        driver.destroy();
        pubNubHybrid.destroy();
        super.onDestroy();
    }

    public PubNub getCustomer() {
        return customer;
    }

    public PubNub getDriver() {
        return driver;
    }

    public PubNub getPubNubHybrid() {
        return pubNubHybrid;
    }
}
