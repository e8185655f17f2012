/*
 * Holds one message, made of a sender, text, a send time, a pickup address and a links object, as
 * a plain Android Parcelable that can be passed between components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: sender, sentAt, text, then the two nested
 * parcelables. CREATOR is what Android calls to rebuild instances from a parcel.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansMessagesMain implements Parcelable {

    /**
     * Strings are stored exactly as given and none is checked for null; Parcel.writeString accepts
     * null, so a null value comes back as null after a parcel round trip.
     */
    String sender,text, sentAt;
    BeansPickAddress pickupAddress;
    BeansMessageLinks _links;


    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSentAt() {
        return sentAt;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public BeansPickAddress getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(BeansPickAddress pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public BeansMessageLinks get_links() {
        return _links;
    }

    public void set_links(BeansMessageLinks _links) {
        this._links = _links;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is sender, sentAt, text, which is not the declaration order; the Parcel
        // constructor reads in exactly this order, so changing either side alone shifts every
        // value into the wrong field.
        dest.writeString(this.sender);
        dest.writeString(this.sentAt);
        dest.writeString(this.text);
        dest.writeParcelable(this.pickupAddress, flags);
        dest.writeParcelable(this._links, flags);
    }

    public BeansMessagesMain() {
    }

    public BeansMessagesMain(Parcel in) {
        this.sender = in.readString();
        this.sentAt = in.readString();
        this.text = in.readString();
        this.pickupAddress = in.readParcelable(BeansPickAddress.class.getClassLoader());
        this._links = in.readParcelable(BeansVehicleLinks.class.getClassLoader());
    }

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
