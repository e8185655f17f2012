/*
 * Holds one href string and makes it Parcelable: writeToParcel writes only that string, and the
 * Parcel constructor reads it back by calling readFromParcel.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansTripsSelf implements Parcelable {

    String  href;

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

    public static final Creator<BeansTripsSelf> CREATOR = new Creator<BeansTripsSelf>() {
        @Override
        public BeansTripsSelf createFromParcel(Parcel in) {
            return new BeansTripsSelf(in);
        }

        @Override
        public BeansTripsSelf[] newArray(int size) {
            return new BeansTripsSelf[size];
        }
    };

    public BeansTripsSelf(){

    }

    public BeansTripsSelf(Parcel in){
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }

    /**
     * Because it is public, readFromParcel can also refill an instance that already exists,
     * replacing its href; a null that was written is read back as null.
     */
    public void readFromParcel(Parcel in){
        href     = in.readString();
    }
}
