package com.belronex.customer.event;

import android.os.Bundle;

/**
 * Tells views to refresh: an integer event type and an optional Bundle (may be null).
 */
public class ViewUpdate {

    private int eventType;
    private Bundle bundle;

    public ViewUpdate(int eventType, Bundle bundle) {
        this.eventType = eventType;
        this.bundle = bundle;
    }

    public int getEventType() {
        return eventType;
    }

    public Bundle getInfoBundle() {
        return bundle;
    }
}
