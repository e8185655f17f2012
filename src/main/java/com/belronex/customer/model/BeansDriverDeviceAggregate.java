/*
 * Holds a driver's contact endpoints (an SMS number, a push token and a device type) as a
 * Realm-stored, JSON-mapped Parcelable nested inside BeansDriverAggregate. Its parcel layout is
 * smsNumber, pushToken, type, written and read in that order.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansDriverDeviceAggregate extends RealmObject implements Parcelable
{
    String smsNumber;
    String pushToken;
    String type;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getPushToken()
    {
        return pushToken;
    }

    public void setPushToken(String pushToken)
    {
        this.pushToken = pushToken;
    }

    public String getSmsNumber()
    {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber)
    {
        this.smsNumber = smsNumber;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeString also records null, so a missing number or token comes back as null rather
        // than as an empty string.
        dest.writeString(smsNumber);
        dest.writeString(pushToken);
        dest.writeString(type);
    }

    /**
     * Public no-argument constructor needed by Realm and Jackson; the Parcel constructor is used
     * by CREATOR.
     */
    public BeansDriverDeviceAggregate() {}

    public BeansDriverDeviceAggregate(Parcel in)
    {
        smsNumber = in.readString();
        pushToken = in.readString();
        type = in.readString();
    }

    public static final Creator<BeansDriverDeviceAggregate> CREATOR = new Creator<BeansDriverDeviceAggregate>()
    {
        @Override
        public BeansDriverDeviceAggregate createFromParcel(Parcel source)
        {
            return new BeansDriverDeviceAggregate(source);
        }

        @Override
        public BeansDriverDeviceAggregate[] newArray(int size)
        {
            return new BeansDriverDeviceAggregate[size];
        }
    };
}
