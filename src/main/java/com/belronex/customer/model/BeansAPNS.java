/*
 * Carries the push payload's aps object between Android components as a Parcelable, and the parcel
 * holds nothing but that one nested BeansAPNSData.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The iOS push payload attached to a chat message, under "aps".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansAPNS implements Parcelable {

    /**
     * Null when no aps was set; writeParcelable writes a null marker for it and readParcelable
     * hands null back.
     */
    BeansAPNSData aps;

    public void setAps(BeansAPNSData aps) {
        this.aps = aps;
    }

    public BeansAPNS() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.aps, flags);
    }

    public BeansAPNS(Parcel source) {
        // The class loader lets readParcelable find BeansAPNSData's CREATOR from the class name
        // that writeParcelable stored.
        aps = source.readParcelable(BeansAPNSData.class.getClassLoader());
    }

    public static final Creator<BeansAPNS> CREATOR = new Creator<BeansAPNS>() {
        @Override
        public BeansAPNS createFromParcel(Parcel source) {
            return new BeansAPNS(source);
        }

        @Override
        public BeansAPNS[] newArray(int size) {
            return new BeansAPNS[size];
        }
    };
}
