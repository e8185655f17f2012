// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: register hands
// out this install's registration token (made once per process). Messages reach the app through
// GcmListenerService.deliver.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private String token;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging();
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (token == null)
            token = UUID.randomUUID().toString();
        return token;
    }
}
