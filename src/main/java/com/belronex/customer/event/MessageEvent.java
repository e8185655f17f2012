package com.belronex.customer.event;

/**
 * A message and its type, as posted by the map's touch wrapper ("Scaling", "SingleTouch").
 */
public class MessageEvent {

    private String message, type;

    public MessageEvent(String message, String type) {
        this.message = message;
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
