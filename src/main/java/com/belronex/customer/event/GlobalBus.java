package com.belronex.customer.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The one event bus shared by the whole app.
 */
public class GlobalBus {

    private static EventBus sBus;

    public static synchronized EventBus getBus() {
        if (sBus == null) {
            sBus = EventBus.getDefault();
        }
        return sBus;
    }
}
