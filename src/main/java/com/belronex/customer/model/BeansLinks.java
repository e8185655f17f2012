/*
 * Holds a single self link of type BeansVehicleSelf and makes it Parcelable, so it can travel in
 * Android Intents and Bundles.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansLinks implements Parcelable
{
    BeansVehicleSelf self;

    public BeansVehicleSelf getSelf()
    {
        return self;
    }

    public void setSelf(BeansVehicleSelf self)
    {
        this.self = self;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BeansLinks() {}

    public BeansLinks(Parcel in) { readFromParcel(in); }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeParcelable(self, flags); }

    public void readFromParcel(Parcel in)
    {
        // Needs BeansVehicleSelf's class loader to resolve the class name written by
        // writeParcelable; a null self round-trips as null.
        self = in.readParcelable(BeansVehicleSelf.class.getClassLoader());
    }

    public static final Creator<BeansLinks> CREATOR = new Creator<BeansLinks>()
    {
        @Override
        public BeansLinks createFromParcel(Parcel source)
        {
            return new BeansLinks(source);
        }

        @Override
        public BeansLinks[] newArray(int size) { return new BeansLinks[size]; }
    };

}
