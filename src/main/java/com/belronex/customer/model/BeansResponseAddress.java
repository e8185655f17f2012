/*
 * Wraps a list of BeansPickAddress objects so the whole list travels through a Parcel as one
 * value. writeToParcel writes each element with writeTypedList. The Parcel constructor rebuilds
 * the elements through the private ADDRESS_CREATOR, which hands each one to BeansPickAddress's own
 * Parcel constructor, while the public CREATOR rebuilds the wrapper itself.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeansResponseAddress implements Parcelable {
    /**
     * This is null after the no-argument constructor until setAddresses is called. The Parcel
     * constructor always assigns a list.
     */
    ArrayList<BeansPickAddress> addresses;


    public ArrayList<BeansPickAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<BeansPickAddress> addresses) {
        this.addresses = addresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written by its own writeToParcel, so ADDRESS_CREATOR must read back what
        // BeansPickAddress writes.
        dest.writeTypedList(addresses);
    }

    public BeansResponseAddress() {

    }

    /**
     * readTypedList fills the new list using the element ADDRESS_CREATOR below. An empty written list
     * comes back empty.
     */
    public BeansResponseAddress(Parcel in) {
        addresses = new ArrayList<>();
        in.readTypedList(addresses, ADDRESS_CREATOR);

    }

    /**
     * Kept apart from CREATOR because this one builds list elements, not the wrapper.
     */
    private static final Parcelable.Creator<BeansPickAddress> ADDRESS_CREATOR = new Parcelable.Creator<BeansPickAddress>() {
        @Override
        public BeansPickAddress createFromParcel(Parcel source) {
            return new BeansPickAddress(source);
        }

        @Override
        public BeansPickAddress[] newArray(int size) {
            return new BeansPickAddress[size];
        }
    };

    public static final Parcelable.Creator<BeansResponseAddress> CREATOR = new Parcelable.Creator<BeansResponseAddress>() {
        @Override
        public BeansResponseAddress createFromParcel(Parcel source) {
            return new BeansResponseAddress(source);
        }

        @Override
        public BeansResponseAddress[] newArray(int size) {
            return new BeansResponseAddress[size];
        }
    };
}
