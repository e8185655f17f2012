/*
 * Request body carrying a single presence state value.
 */
package com.belronex.customer.pubnubloc;

public class PresenceModel {
    String state;

    public PresenceModel(String state) {
        this.state = state;
    }
}
