package com.belronex.customer.utility;

/**
 * App-wide keys and ids. The key values are placeholders, not real keys.
 */
public class Constants {

    /**
     * The push token. Empty until RegistrationIntentService (or the saved preference) sets it.
     */
    public static String GCM_ID = "";

    /**
     * GCM sender id passed to GoogleCloudMessaging.register.
     */
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The customer's API key, used as the PubNub auth key.
     */
    public static String PUBNUB_AUTH_KEY = "";

    /**
     * PubNub key sets: the customer app's, the driver app's, and the one both apps share.
     */
    public static final String PUBNUB_CUSTOMER_PUBLISH_KEY = "pub-c-customer-placeholder";
    public static final String PUBNUB_CUSTOMER_SUBSCRIBE_KEY = "sub-c-customer-placeholder";
    public static final String PUBNUB_DRIVER_PUBLISH_KEY = "pub-c-driver-placeholder";
    public static final String PUBNUB_DRIVER_SUBSCRIBE_KEY = "sub-c-driver-placeholder";
    public static final String PUBNUB_HYBRID_PUBLISH_KEY = "pub-c-hybrid-placeholder";
    public static final String PUBNUB_HYBRID_SUBSCRIBE_KEY = "sub-c-hybrid-placeholder";

    public static final String GOOGLE_TIMEZONE_API_KEY = "YOUR_TIMEZONE_API_KEY";
    public static final String GOOGLE_DIRECTION_API_KEY = "YOUR_DIRECTION_API_KEY";
}
