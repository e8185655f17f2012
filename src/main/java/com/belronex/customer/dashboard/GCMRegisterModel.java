/*
 * Request body pairing a push token with its type for push registration.
 */
package com.belronex.customer.dashboard;

public class GCMRegisterModel {
    String pushToken;
    String type;

    public GCMRegisterModel(String pushToken,String type) {
        this.pushToken = pushToken;
        this.type = type;
    }
}
