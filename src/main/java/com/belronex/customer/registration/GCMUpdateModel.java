package com.belronex.customer.registration;

/**
 * Class Model for GCM Token post data
 */

public class GCMUpdateModel {
    String pushToken;
    String type;
    /**
     * Parameter names differ from the fields: token goes into pushToken, deviceType into type.
     */
    public GCMUpdateModel(String token,String deviceType) {
        this.pushToken = token;
        this.type = deviceType;
    }
}
