/*
 * Holds the string fields of a push notification payload and lets them pass between Android
 * components as a Parcelable. Jackson can fill it from JSON through the no-argument constructor
 * and setters. Parcel writing and reading use one fixed field order, which the two methods must
 * share.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON keys with no matching property are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansAPNSData implements Parcelable {

    String msg;
    String type;
    String channel;
    String time;
    String sound;
    String strUserImage;
    String strDriverImage;
    String strUserName;
    String strDriverName;
    String alert;
    String strOfflineAlert;


    /**
     * A no-argument constructor is needed so Jackson can create the object before calling the
     * setters.
     */
    public BeansAPNSData() {
    }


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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CREATOR; it fills the fields through readFromParcel.
     */
    public BeansAPNSData(Parcel source) {
        readFromParcel(source);
    }

    /**
     * The eleven strings are written with no names, so this order must match readFromParcel
     * exactly; a new field must be added to both in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(msg);
        dest.writeString(type);
        dest.writeString(channel);
        dest.writeString(time);
        dest.writeString(sound);
        dest.writeString(strUserImage);
        dest.writeString(strDriverImage);
        dest.writeString(strUserName);
        dest.writeString(strDriverName);
        dest.writeString(alert);
        dest.writeString(strOfflineAlert);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BeansAPNSData> CREATOR = new Creator<BeansAPNSData>() {

        @Override
        public BeansAPNSData createFromParcel(Parcel source) {
            return new BeansAPNSData(source);
        }

        @Override
        public BeansAPNSData[] newArray(int size) {
            return new BeansAPNSData[size];
        }
    };

    /**
     * Reads in write order: msg, type, channel, time, sound, the two images, the two names, alert,
     * then strOfflineAlert. If the orders differ, values land in the wrong fields without any
     * error.
     */
    public void readFromParcel(Parcel source) {
        msg = source.readString();
        type = source.readString();
        channel = source.readString();
        time = source.readString();
        sound = source.readString();
        strUserImage = source.readString();
        strDriverImage = source.readString();

        strUserName = source.readString();
        strDriverName = source.readString();
        alert = source.readString();
        strOfflineAlert = source.readString();

    }

}
