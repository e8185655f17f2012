/*
 * Wraps a push message payload, a single BeansGCMData under the JSON key data, so it can be mapped
 * from JSON and sent between Android components as a Parcelable. Unlike the discount and driver
 * models, it does not extend RealmObject.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansGCM implements Parcelable
{
    BeansGCMData data;

    public BeansGCMData getData()
    {
        return data;
    }

    public void setData(BeansGCMData data)
    {
        this.data = data;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BeansGCM() {}

    public BeansGCM(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null data is written as a null marker and read back as null.
        dest.writeParcelable(data, flags);
    }

    public void readFromParcel(Parcel in)
    {
        data = in.readParcelable(BeansGCM.class.getClassLoader());
    }

    public static final Creator<BeansGCM> CREATOR = new Creator<BeansGCM>()
    {
        @Override
        public BeansGCM createFromParcel(Parcel source)
        {
            return new BeansGCM(source);
        }

        @Override
        public BeansGCM[] newArray(int size)
        {
            return new BeansGCM[size];
        }
    };
}
