/*
 * Callback contract through which the chat client hands results back to its user: chat and
 * location history lists, single incoming chat or location messages, presence changes, and
 * connection, heartbeat, publish and error notices.
 */
package com.belronex.customer.service;

import com.belronex.customer.model.BeansChatMessages;
import com.belronex.customer.model.BeansLocationMessages;

import java.util.ArrayList;

public interface ChatterBoxCallback {

    void onLocationHistorySucess(ArrayList<BeansLocationMessages> beansLocMessages);

    void onHistorySuccess(ArrayList<BeansChatMessages> beansChatMessages);

    void onMessage(BeansChatMessages beansChatMessages);

    void onHeartBeat(boolean success);

    void onMessagePublished(String strMsg);

    void onConnect();

    void onError(String strError);

    void onLocationUpdate(BeansLocationMessages beansLocMessages);

    /**
     * Called both for live presence events and for each occupant found by a here-now query, which
     * is reported with the event name "join".
     */
    void onPresenceUpdate(String uuid, String event, int occupancy, String channel);

    void onDisconnect();
}
