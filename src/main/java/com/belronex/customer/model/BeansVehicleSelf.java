/*
 * Holds one href string as a Parcelable: writeToParcel writes just that string, and the Parcel
 * constructor calls readFromParcel to restore it.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansVehicleSelf implements Parcelable {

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

    public static final Creator<BeansVehicleSelf> CREATOR = new Creator<BeansVehicleSelf>() {
        @Override
        public BeansVehicleSelf createFromParcel(Parcel in) {
            return new BeansVehicleSelf(in);
        }

        @Override
        public BeansVehicleSelf[] newArray(int size) {
            return new BeansVehicleSelf[size];
        }
    };

    public BeansVehicleSelf(){

    }

    public BeansVehicleSelf(Parcel in){
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
    }

    /**
     * readFromParcel is public, so it can also overwrite href on an instance that already exists;
     * a null that was written stays null.
     */
    public void readFromParcel(Parcel in){
        href     = in.readString();
    }
}
