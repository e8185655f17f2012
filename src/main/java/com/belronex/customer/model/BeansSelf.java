/*
 * Holds a single href string and passes it through a Parcel. The Parcel constructor delegates to
 * readFromParcel, which can also refill an existing instance.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansSelf implements Parcelable {
    String href;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BeansSelf() {}


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);

    }


    public BeansSelf(Parcel in) {
       readFromParcel(in);
    }

    public void readFromParcel(Parcel in)
    {
        // Only one string is written, so reading one string keeps the Parcel aligned. Any added
        // field needs a read here in the same order as in writeToParcel.
        href = in.readString();

    }

    public static final Parcelable.Creator<BeansSelf> CREATOR = new Parcelable.Creator<BeansSelf>() {
        @Override
        public BeansSelf createFromParcel(Parcel source) {
            return new BeansSelf(source);
        }

        @Override
        public BeansSelf[] newArray(int size) {
            return new BeansSelf[size];
        }
    };
}
