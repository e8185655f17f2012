// Stand-in for OneSignal's com.onesignal.OneSignal: tags go nowhere.
package com.onesignal;

import org.json.JSONObject;

public final class OneSignal {
    private OneSignal() {
    }

    public static void sendTags(JSONObject keyValues) {
    }
}
