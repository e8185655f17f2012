package com.belronex.customer.service;

import com.belronex.customer.model.BeansChatMessages;
import com.belronex.customer.model.BeansLocationMessages;

import java.util.ArrayList;

/**
 * A ChatterBoxCallback that ignores every result. Screens subclass it and override only the
 * callbacks they care about; calling super from an override does nothing.
 */
public class DefaultChatterBoxCallback implements ChatterBoxCallback {

    @Override
    public void onLocationHistorySucess(ArrayList<BeansLocationMessages> beansLocMessages) {
    }

    @Override
    public void onHistorySuccess(ArrayList<BeansChatMessages> beansChatMessages) {
    }

    @Override
    public void onMessage(BeansChatMessages beansChatMessages) {
    }

    @Override
    public void onHeartBeat(boolean success) {
    }

    @Override
    public void onMessagePublished(String strMsg) {
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onError(String strError) {
    }

    @Override
    public void onLocationUpdate(BeansLocationMessages beansLocMessages) {
    }

    @Override
    public void onPresenceUpdate(String uuid, String event, int occupancy, String channel) {
    }

    @Override
    public void onDisconnect() {
    }
}
