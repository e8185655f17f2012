/*
 * Immutable carrier for an event's type string, its message and an optional Bundle of extra data,
 * each returned by its getter exactly as passed to the constructor.
 */
package com.belronex.customer.event;

import android.os.Bundle;

public class Events {

    private String message, eventType;
    private Bundle bundle;

    public Events(String eventType, String message, Bundle bundle) {
        this.bundle = bundle;
        this.eventType = eventType;
        this.message = message;
    }

    public String getMessage() {
        return  message;
    }

    public String getEventType() {
        return eventType;
    }

    public Bundle getInfoBundle() {
        return bundle;
    }

}
