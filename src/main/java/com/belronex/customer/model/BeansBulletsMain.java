/*
 * Wraps a single string so it can be passed between Android components as a Parcelable.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansBulletsMain implements Parcelable {

    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BeansBulletsMain() {

    }

    /**
     * Rebuilds the object by reading the one string that writeToParcel wrote, so the value
     * survives a round trip, including null.
     */
    public BeansBulletsMain(Parcel source) {
        data = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);

    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<BeansBulletsMain> CREATOR = new Creator<BeansBulletsMain>() {
        @Override
        public BeansBulletsMain createFromParcel(Parcel source) {
            return new BeansBulletsMain(source);
        }

        @Override
        public BeansBulletsMain[] newArray(int size) {
            return new BeansBulletsMain[size];
        }
    };
}
