/*
 * Carries a single device number string, which is held and returned as given with no checks.
 */
package com.belronex.customer.model;

public class BeansPhoneDetail {

    String deviceNumber;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
