/*
 * Wraps a list of BeansMessagesMain objects so the list can pass through a Parcel as a single
 * value. writeToParcel writes the elements with writeTypedList. The Parcel constructor reads them
 * back into a new list through MESSAGE_CREATOR, and the public CREATOR is what Android calls to
 * rebuild the wrapper.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeansResponseMessages implements Parcelable {
    /**
     * This is null after the no-argument constructor unless setMessages is called. The Parcel
     * constructor always assigns a list.
     */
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
        // Each message writes itself through its own writeToParcel, and MESSAGE_CREATOR has to
        // match that layout.
        dest.writeTypedList(messages);
    }

    public BeansResponseMessages() {

    }

    /**
     * readTypedList fills the new list using the element MESSAGE_CREATOR below. An empty written list
     * comes back empty.
     */
    public BeansResponseMessages(Parcel in) {
        messages = new ArrayList<>();
        in.readTypedList(messages, MESSAGE_CREATOR);

    }

    /**
     * Creates BeansMessagesMain elements for the message list.
     */
    private static final Parcelable.Creator<BeansMessagesMain> MESSAGE_CREATOR = new Parcelable.Creator<BeansMessagesMain>() {
        @Override
        public BeansMessagesMain createFromParcel(Parcel source) {
            // Delegates to BeansMessagesMain's Parcel constructor, which must read each element in
            // the order its writeToParcel wrote it.
            return new BeansMessagesMain(source);
        }

        @Override
        public BeansMessagesMain[] newArray(int size) {
            return new BeansMessagesMain[size];
        }
    };

    public static final Parcelable.Creator<BeansResponseMessages> CREATOR = new Parcelable.Creator<BeansResponseMessages>() {
        @Override
        public BeansResponseMessages createFromParcel(Parcel source) {
            return new BeansResponseMessages(source);
        }

        @Override
        public BeansResponseMessages[] newArray(int size) {
            return new BeansResponseMessages[size];
        }
    };
}
