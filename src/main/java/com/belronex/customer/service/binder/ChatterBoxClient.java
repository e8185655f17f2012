/*
 * Wraps three PubNub instances taken from the owning service and exposes chat, location and
 * presence operations on them as a Binder, so the service can hand this object to bound callers.
 * The customer instance handles chat subscription and push registration, the hybrid instance
 * handles history, location traffic, presence and hybrid publishes, and the driver instance
 * handles plain and alert publishes. Incoming data is parsed from JSON with Jackson and passed to
 * one of two listener fields: listener for chat and locationListener for locations and presence.
 * Results arrive on PubNub callback threads, so the matching listener must be set before a
 * subscription or history request can deliver anything.
 */
package com.belronex.customer.service.binder;

import android.os.Binder;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belronex.customer.model.BeansAPNS;
import com.belronex.customer.model.BeansAPNSData;
import com.belronex.customer.model.BeansChatMessages;
import com.belronex.customer.model.BeansGCM;
import com.belronex.customer.model.BeansGCMData;
import com.belronex.customer.model.BeansLocationMessages;
import com.belronex.customer.service.ChatterBoxCallback;
import com.belronex.customer.service.ChatterBoxService;
import com.belronex.customer.utility.Constants;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.push.PNPushAddChannelResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Chatter Box Client is the interface that should be used on top of {@link ChatterBoxService}
 * This is a client that provides the following functionalities
 * <ol>
 * <li>
 * Subscribe to channels for receiving messages
 * </li>
 * <li>Pull the overall message history from pubnub</li>
 * <li>init listeners specific to channels in concerns</li>
 * <li>provide a send message API to publish a message to a channel</li>
 * </ol>
 */
public class ChatterBoxClient extends Binder {

    /**
     * Log tag shared by every error log in this class except the reconnect messages, which use
     * their own tags.
     */
    private static String TAG = "ChatterBoxClient";

    private ChatterBoxService chatterBoxService;
    /**
     * Receives chat messages and chat history; set by initChatViewListener or initListener and
     * read again at each delivery, so replacing it redirects later results.
     */
    ChatterBoxCallback listener;
    /**
     * Receives location updates, location history and presence; only subLocation assigns it, and
     * getPresenceInfo is the only reader that checks it for null.
     */
    ChatterBoxCallback locationListener;

    /**
     * The single chat SubscribeCallback registered on the customer instance; null means none is
     * registered, which lets initListener avoid adding a second one.
     */
    private SubscribeCallback subscribeCallbackChat = null;


    public ChatterBoxClient(ChatterBoxService chatterBoxService) {
        this.chatterBoxService = chatterBoxService;
    }


    /**
     * Package-private accessor; inside this class ChatterBoxClient.this is the same object as
     * this.
     */
    ChatterBoxClient getService() {
        // Returns this client instance so callers can use its public methods
        return ChatterBoxClient.this;
    }

    /**
     * Registers the device, identified by Constants.GCM_ID, for GCM push on the one channel name
     * given, wrapped as a single-element list; the response is ignored and exceptions are only
     * logged.
     */
    public void addGCMOnChannel(String availableChannelGroups) {
        try {
            chatterBoxService.getCustomer().addPushNotificationsOnChannels()
                    .pushType(PNPushType.GCM)
                    .channels(Arrays.asList(availableChannelGroups))
                    .deviceId(Constants.GCM_ID)
                    .async(new PNCallback<PNPushAddChannelResult>() {
                        @Override
                        public void onResponse(PNPushAddChannelResult result, PNStatus status) {
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Subscribes the customer instance to one channel without presence; messages from it reach a
     * listener only if initListener has registered the chat callback.
     */
    public void subscribeChat(String channelName) {
        try {
            chatterBoxService.getCustomer()
                    .subscribe()
                    .channels(Arrays.asList(channelName))
                    .execute();
        } catch (
                Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Swaps only the target listener, with no PubNub registration, so a new screen can take over
     * messages from an already registered callback.
     */
    public void initChatViewListener(ChatterBoxCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the listener, then registers the chat callback only once; later calls just replace
     * the field, which the callback reads for each message.
     */
    public void initListener(ChatterBoxCallback listener) {
        this.listener = listener;
        try {
            if (subscribeCallbackChat == null) {
                subscribeCallbackChat = new SubscribeCallback() {
                    @Override
                    public void status(PubNub pubnub, PNStatus status) {
                        // Unexpected disconnects and timeouts both trigger a reconnect; any other
                        // error status is only logged, and non-error statuses are ignored.
                        if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
                            // This event happens when radio / connectivity is lost
                            pubnub.reconnect();
                            Log.e("SubError reconnect1", "sub connection error");
                        } else if (status.getCategory() == PNStatusCategory.PNTimeoutCategory) {
                            // Happens as part of our regular operation. This event happens when
                            // radio / connectivity is lost, then regained.
                            pubnub.reconnect();
                            Log.e("SubError reconnect2", "sub connection error");

                        } else if (status.isError()) {

                            Log.e("SubError", "sub connection error");
                        }


                    }

                    @Override
                    public void message(PubNub pubnub, PNMessageResult message) {
                        try {
                            // The payload's toString form is parsed into BeansChatMessages; if
                            // parsing fails the message is logged and dropped rather than
                            // delivered.
                            ObjectMapper objectMapper = new ObjectMapper();
                            BeansChatMessages beansChatMessages = objectMapper.readValue(message.getMessage().toString(), BeansChatMessages.class);
                            publishMessageData(beansChatMessages);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    // Presence events on the chat channel are ignored here; presence is handled by
                    // the location callback.
                    @Override
                    public void presence(PubNub pubnub, final PNPresenceEventResult presence) {


                    }

                };
                chatterBoxService.getCustomer().addListener(subscribeCallbackChat);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Unregisters the chat callback and clears the field, so the next initListener call registers
     * a fresh one.
     */
    public void removeListener() {
        chatterBoxService.getCustomer().removeListener(subscribeCallbackChat);
        subscribeCallbackChat = null;
    }

    /**
     * Fetches at most 100 entries from the hybrid instance's history and reports them through
     * listener.onHistorySuccess.
     */
    public void getAllMessages(String channelName) {
        try {
            chatterBoxService.getPubNubHybrid().history()
                    .channel(channelName)
                    .count(100)
                    .async(new PNCallback<PNHistoryResult>() {
                        @Override
                        public void onResponse(PNHistoryResult result, PNStatus status) {
                            // When the status reports an error the || short-circuits before the
                            // result is read; an empty history also reports null, so the listener
                            // sees null for both errors and "no messages".
                            if (status.isError() || result.getMessages().size() == 0) {
                                listener.onHistorySuccess(null);
                                return;
                            }
                            System.out.println(result.getMessages().size());
                            try {
                                ArrayList<BeansChatMessages> historyData = new ArrayList<BeansChatMessages>();
                                ObjectMapper objectMapper = new ObjectMapper();
                                // Entries keep the order PubNub returns them; one entry that fails
                                // to parse discards the whole batch and null is reported instead.
                                for (int i = 0; i < result.getMessages().size(); i++) {
                                    BeansChatMessages beansChatMessages = objectMapper.readValue(result.getMessages().get(i).getEntry().toString(), BeansChatMessages.class);
                                    historyData.add(beansChatMessages);
                                }
                                listener.onHistorySuccess(historyData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onHistorySuccess(null);
                            }

                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Same flow as getAllMessages, but entries are parsed as BeansLocationMessages and delivered
     * to locationListener, which subLocation must have set beforehand.
     */
    public void getAllLocations(String channelName) {
        try {
            chatterBoxService.getPubNubHybrid().history()
                    .channel(channelName)
                    .count(100)
                    .async(new PNCallback<PNHistoryResult>() {
                        @Override
                        public void onResponse(PNHistoryResult result, PNStatus status) {
                            if (status.isError() || result.getMessages().size() == 0) {
                                locationListener.onHistorySuccess(null);
                                return;
                            }
                            System.out.println(result.getMessages().size());
                            try {
                                ArrayList<BeansLocationMessages> historyData = new ArrayList<BeansLocationMessages>();
                                ObjectMapper objectMapper = new ObjectMapper();
                                for (int i = 0; i < result.getMessages().size(); i++) {
                                    BeansLocationMessages beansChatMessages = objectMapper.readValue(result.getMessages().get(i).getEntry().toString(), BeansLocationMessages.class);
                                    historyData.add(beansChatMessages);
                                }
                                locationListener.onLocationHistorySucess(historyData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                locationListener.onHistorySuccess(null);
                            }

                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Wraps the GCM data and APNS data into their envelope objects, attaches both to the message,
     * turns push debug off and publishes through the driver instance; the caller's message object
     * is changed in place, and the publish result is ignored.
     */
    public void publish(String strTo, BeansChatMessages chatDataObject, BeansGCMData data, BeansAPNSData apsData) {
        try {
            BeansGCM beansGCM = new BeansGCM();
            beansGCM.setData(data);
            chatDataObject.setPn_gcm(beansGCM);
            BeansAPNS beansAPNS = new BeansAPNS();
            beansAPNS.setAps(apsData);
            chatDataObject.setPn_apns(beansAPNS);
            chatDataObject.setPn_debug(false);
            PubNub pub = chatterBoxService.getDriver();
            pub.publish()
                    .message(chatDataObject)
                    .channel(strTo)
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {

                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "exception while publishing message", e);
        }
    }

    /**
     * Identical to publish except that it sends through the hybrid instance.
     */
    public void publishHybrid(String strTo, BeansChatMessages chatDataObject, BeansGCMData data, BeansAPNSData apsData) {
        try {
            BeansGCM beansGCM = new BeansGCM();
            beansGCM.setData(data);
            chatDataObject.setPn_gcm(beansGCM);
            BeansAPNS beansAPNS = new BeansAPNS();
            beansAPNS.setAps(apsData);
            chatDataObject.setPn_apns(beansAPNS);
            chatDataObject.setPn_debug(false);
            PubNub pub = chatterBoxService.getPubNubHybrid();
            pub.publish()
                    .message(chatDataObject)
                    .channel(strTo)
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {

                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "exception while publishing message", e);
        }

    }

    /**
     * Makes two independent async calls: one sets the given presence state on the background
     * listener channel of the hybrid instance, the other publishes the raw map through the driver
     * instance; neither waits for the other, so their completion order is not fixed.
     */
    public void publishIOSAlert(String strTo, Map<String, Object> message, String strBackGroundListener, Map<String, Boolean> globalState) {
        try {
            chatterBoxService.getPubNubHybrid().setPresenceState()
                    .channels(Arrays.asList(strBackGroundListener))
                    .state(globalState)
                    .async(new PNCallback<PNSetStateResult>() {
                        @Override
                        public void onResponse(PNSetStateResult result, PNStatus status) {

                        }
                    });

            PubNub pub = chatterBoxService.getDriver();
            pub.publish()
                    .message(message)
                    .channel(strTo)
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {

                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "exception while publishing message", e);
        }
    }


    /**
     * Forwards on the calling thread, which is the PubNub callback thread when it is reached from
     * the chat callback.
     */
    public void publishMessageData(BeansChatMessages beansChatMessages) {
        listener.onMessage(beansChatMessages);
    }


    /**
     * Location counterpart of publishMessageData, delivering one parsed update to
     * locationListener.
     */
    public void publishLocationMessageData(BeansLocationMessages beansLocMessages) {
        locationListener.onLocationUpdate(beansLocMessages);
    }

    /**
     * Publishes a location object on the hybrid instance with no push envelopes; failures are only
     * logged.
     */
    public void publishLocation(String strTo, BeansLocationMessages locDataObject) {
        try {
            PubNub pub = chatterBoxService.getPubNubHybrid();
            pub.publish()
                    .message(locDataObject)
                    .channel(strTo)
                    .async(new PNCallback<PNPublishResult>() {
                        @Override
                        public void onResponse(PNPublishResult result, PNStatus status) {
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "exception while publishing message", e);
        }
    }

    /**
     * Stores the location listener and subscribes to the channel with presence, outside the try
     * block, so subscription exceptions reach the caller. The callback is added only when
     * isListenerInit is false, so the caller must track whether it already registered one; each
     * call with false adds another callback.
     */
    public void subLocation(String strChannel, ChatterBoxCallback locationListener, boolean isListenerInit) {
        this.locationListener = locationListener;
        chatterBoxService.getPubNubHybrid().subscribe()
                .channels(Arrays.asList(strChannel))
                .withPresence().execute();
        if (!isListenerInit) {
            try {
                chatterBoxService.getPubNubHybrid().addListener(new SubscribeCallback() {
                    @Override
                    public void status(PubNub pubnub, PNStatus status) {
                        // Reconnect handling mirrors the chat callback; the final branch leaves
                        // non-error statuses without any action.
                        if (status.getCategory() == PNStatusCategory.PNUnexpectedDisconnectCategory) {
                            // This event happens when radio / connectivity is lost
                            pubnub.reconnect();
                            Log.e("SubError reconnect1", "sub connection error");
                        } else if (status.getCategory() == PNStatusCategory.PNTimeoutCategory) {
                            // Happens as part of our regular operation. This event happens when
                            // radio / connectivity is lost, then regained.
                            pubnub.reconnect();
                            Log.e("SubError reconnect2", "sub connection error");

                        } else if (!status.isError()) {
                        }


                    }

                    @Override
                    public void message(PubNub pubnub, PNMessageResult message) {
                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            // Same parse-or-drop rule as chat messages, but the payload is parsed
                            // into BeansLocationMessages and routed to locationListener.
                            BeansLocationMessages beansLocMessages = objectMapper.readValue(message.getMessage().toString(), BeansLocationMessages.class);
                            publishLocationMessageData(beansLocMessages);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void presence(PubNub pubnub, final PNPresenceEventResult presence) {
                        // Live presence events are forwarded unchanged: the occupant's UUID, the
                        // event name, the channel occupancy and the subscribed channel.
                        locationListener.onPresenceUpdate(
                                presence.getUuid(),
                                presence.getEvent(),
                                presence.getOccupancy(),
                                presence.getSubscribedChannel());
                    }

                });
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }


    /**
     * Queries who is on one channel right now, with UUIDs, and reports each current occupant as if
     * it had just joined; errors are ignored.
     */
    public void getPresenceInfo(String strStorePresence) {
        try {
            chatterBoxService.getPubNubHybrid().hereNow()
                    .channels(Arrays.asList(strStorePresence))
                    .includeUUIDs(true)
                    .async(new PNCallback<PNHereNowResult>() {
                        @Override
                        public void onResponse(PNHereNowResult result, PNStatus status) {
                            if (!status.isError()) {
                                // Example: if the channel has two occupants, A and B, the listener
                                // gets two calls, (A, "join", 2, channel) and (B, "join", 2,
                                // channel), each carrying the channel's total occupancy.
                                for (PNHereNowChannelData channelData : result.getChannels().values()) {
                                    for (PNHereNowOccupantData occupant : channelData.getOccupants()) {
                                        // Checked per occupant because this query can answer
                                        // before subLocation has set a location listener.
                                        if (locationListener != null) {
                                            locationListener.onPresenceUpdate(
                                                    occupant.getUuid(),
                                                    "join",
                                                    channelData.getOccupancy(),
                                                    channelData.getChannelName());
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
