/*
 * Carries one chat message: time, type, text, channel, offline alert text, user and driver names
 * and images, a debug flag and two nested Parcelable objects. Jackson parses it from JSON and
 * ignores unknown keys. Unlike several sibling models, it is not a Realm object. writeToParcel and
 * the Parcel constructor share one field order that differs from the declaration order, so the two
 * methods must be changed together.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansChatMessages implements Parcelable {

    /**
     * Every text value, including time, is a plain string, and nothing here enforces a format.
     */
    String time;
    String type;
    String msg;
    String channel;
    String strOfflineAlert;
    String strDriverImage;
    String strUserImage;
    /**
     * Jackson reaches these underscore-named fields through setters such as setPn_debug, which
     * gives the property name pn_debug.
     */
    boolean pn_debug;
    BeansGCM pn_gcm;
    BeansAPNS pn_apns;
    String strUserName;
    String strDriverName;

    public String getStrDriverName() {
        return strDriverName;
    }

    public void setStrDriverName(String strDriverName) {
        this.strDriverName = strDriverName;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStrOfflineAlert() {
        return strOfflineAlert;
    }

    public void setStrOfflineAlert(String strOfflineAlert) {
        this.strOfflineAlert = strOfflineAlert;
    }

    public String getStrDriverImage() {
        return strDriverImage;
    }

    public void setStrDriverImage(String strDriverImage) {
        this.strDriverImage = strDriverImage;
    }

    public String getStrUserImage() {
        return strUserImage;
    }

    public void setStrUserImage(String strUserImage) {
        this.strUserImage = strUserImage;
    }

    public boolean isPn_debug() {
        return pn_debug;
    }

    public void setPn_debug(boolean pn_debug) {
        this.pn_debug = pn_debug;
    }

    public BeansGCM getPn_gcm() {
        return pn_gcm;
    }

    public void setPn_gcm(BeansGCM pn_gcm) {
        this.pn_gcm = pn_gcm;
    }

    public BeansAPNS getPn_apns() {
        return pn_apns;
    }

    public void setPn_apns(BeansAPNS pn_apns) {
        this.pn_apns = pn_apns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BeansChatMessages() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is time, type, msg, channel, user image, driver image, user name, driver
        // name, offline alert, the debug byte, and then the two nested objects.
        dest.writeString(this.time);
        dest.writeString(this.type);
        dest.writeString(this.msg);
        dest.writeString(this.channel);
        dest.writeString(this.strUserImage);
        dest.writeString(this.strDriverImage);
        dest.writeString(this.strUserName);
        dest.writeString(this.strDriverName);
        dest.writeString(this.strOfflineAlert);
        // Stores the flag as one byte: 1 for true and 0 for false.
        dest.writeByte(this.pn_debug ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.pn_gcm, flags);
        dest.writeParcelable(this.pn_apns, flags);
    }

    /**
     * Must read in writeToParcel's exact order. For example, reading strDriverImage before
     * strUserImage would silently swap the two images, because both are strings and no error would
     * be raised.
     */
    public BeansChatMessages (final Parcel source) {
        time = source.readString();
        type = source.readString();
        msg = source.readString();
        channel = source.readString();
        strUserImage = source.readString();
        strDriverImage = source.readString();
        strUserName = source.readString();
        strDriverName = source.readString();
        strOfflineAlert = source.readString();
        pn_debug = source.readByte() != 0;
        // The class loaders let readParcelable find the nested types. A nested object written as
        // null comes back as null.
        pn_gcm = source.readParcelable(BeansGCM.class.getClassLoader());
        pn_apns = source.readParcelable(BeansAPNS.class.getClassLoader());
    }

    /**
     * The framework rebuilds messages through this CREATOR. newArray only allocates a null-filled
     * array.
     */
    public static final Creator<BeansChatMessages> CREATOR
            = new Creator<BeansChatMessages>() {

        @Override
        public BeansChatMessages createFromParcel(final Parcel source) {
            return new BeansChatMessages(source);
        }

        @Override
        public BeansChatMessages[] newArray(final int size) {
            return new BeansChatMessages[size];
        }
    };
}
