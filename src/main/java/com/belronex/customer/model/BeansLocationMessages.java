/*
 * Carries one driver position on a trip channel, read from JSON with unknown keys skipped, and
 * passed between components as a Parcelable. Outgoing messages set only the channel and the
 * high-fidelity flag. The parcel writes and reads the four fields in one fixed order.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A driver location message on a trip's geolocation channel: coordinates, the channel, and whether
 * frequent updates are wanted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansLocationMessages implements Parcelable {

    /**
     * There are no setters for the coordinates, so they are filled only by JSON or by the Parcel
     * constructor, and a missing one stays 0.0.
     */
    double lat;
    double lng;
    String channel;
    boolean needHighFidelity;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * With setNeedHighFidelity, used when building a message to send, in which case lat and lng
     * stay at 0.0.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setNeedHighFidelity(boolean needHighFidelity) {
        this.needHighFidelity = needHighFidelity;
    }

    public BeansLocationMessages() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.channel);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.needHighFidelity ? (byte) 1 : (byte) 0);
    }

    public BeansLocationMessages(Parcel source) {
        lat = source.readDouble();
        lng = source.readDouble();
        channel = source.readString();
        // Any non-zero byte reads back as true, so the value written at 678 survives the round
        // trip.
        needHighFidelity = source.readByte() != 0;
    }

    public static final Creator<BeansLocationMessages> CREATOR = new Creator<BeansLocationMessages>() {
        @Override
        public BeansLocationMessages createFromParcel(Parcel source) {
            return new BeansLocationMessages(source);
        }

        @Override
        public BeansLocationMessages[] newArray(int size) {
            return new BeansLocationMessages[size];
        }
    };
}
