package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Wraps a response's message list so it can be passed as a single Parcelable.
 */
public class BeansResponseMessages implements Parcelable {
    ArrayList<BeansMessagesMain> messages;


    public ArrayList<BeansMessagesMain> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<BeansMessagesMain> messages) {
        this.messages = messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(messages);
    }

    public BeansResponseMessages() {

    }

    /**
     * readTypedList fills the new list using the element CREATOR below. An empty written list
     * comes back empty.
     */
    public BeansResponseMessages(Parcel in) {
        messages = new ArrayList<>();
        in.readTypedList(messages, CREATOR);

    }

    /**
     * Creates BeansMessagesMain elements, not BeansResponseMessages instances.
     */
    public static final Parcelable.Creator<BeansMessagesMain> CREATOR = new Parcelable.Creator<BeansMessagesMain>() {
        @Override
        public BeansMessagesMain createFromParcel(Parcel source) {
            return new BeansMessagesMain(source);
        }

        @Override
        public BeansMessagesMain[] newArray(int size) {
            return new BeansMessagesMain[size];
        }
    };
}
