/*
 * Holds a device's SMS number and push token. Jackson ignores unknown JSON keys for it, Realm can
 * store it, and Android can parcel it. Both strings are written and read in the order smsNumber,
 * then pushToken.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansCustomerDeviceAggregate extends RealmObject implements Parcelable {

    String smsNumber;
    String pushToken;

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without changing the constructor would silently exchange the
        // number and the token, since both are strings.
        dest.writeString(this.smsNumber);
        dest.writeString(this.pushToken);
    }

    public BeansCustomerDeviceAggregate() { }

    public BeansCustomerDeviceAggregate(Parcel p) {
        smsNumber = p.readString();
        pushToken = p.readString();
    }

    /**
     * CREATOR calls the public Parcel constructor below. newArray returns an array of nulls.
     */
    public static final Creator<BeansCustomerDeviceAggregate> CREATOR = new Creator<BeansCustomerDeviceAggregate>() {
        @Override
        public BeansCustomerDeviceAggregate createFromParcel(final Parcel source) {
            return new BeansCustomerDeviceAggregate(source);
        }

        @Override
        public BeansCustomerDeviceAggregate[] newArray(final int size) {
            return new BeansCustomerDeviceAggregate[size];
        }
    };
}
