/*
 * Holds a single href string and makes it Parcelable: writeToParcel writes that one string, and
 * the Parcel constructor delegates to readFromParcel to read it back.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansVehicleHref implements Parcelable {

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

    public static final Creator<BeansVehicleHref> CREATOR = new Creator<BeansVehicleHref>() {
        @Override
        public BeansVehicleHref createFromParcel(Parcel in) {
            return new BeansVehicleHref(in);
        }

        @Override
        public BeansVehicleHref[] newArray(int size) {
            return new BeansVehicleHref[size];
        }
    };

    public BeansVehicleHref(){

    }

    public BeansVehicleHref(Parcel in){
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }

    /**
     * As a public method, readFromParcel can also reload href on an existing instance; a null href
     * survives the round trip as null.
     */
    public void readFromParcel(Parcel in){
        href     = in.readString();
    }
}
