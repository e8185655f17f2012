/*
 * Holds a single self link of type BeansSelf and makes it Parcelable; the parcel carries only that
 * one nested object.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansMessageLinks implements Parcelable
{
    BeansSelf self;

    public BeansSelf getSelf()
    {
        return self;
    }

    public void setSelf(BeansSelf self)
    {
        this.self = self;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BeansMessageLinks() {}

    public BeansMessageLinks(Parcel in) { readFromParcel(in); }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeParcelable(self, flags); }

    public void readFromParcel(Parcel in)
    {
        // writeParcelable records the concrete class name, and readParcelable uses the given class
        // loader to find that class and its CREATOR; a null self comes back as null.
        self = in.readParcelable(BeansVehicleSelf.class.getClassLoader());
    }

    public static final Creator<BeansMessageLinks> CREATOR = new Creator<BeansMessageLinks>()
    {
        @Override
        public BeansMessageLinks createFromParcel(Parcel source)
        {
            return new BeansMessageLinks(source);
        }

        @Override
        public BeansMessageLinks[] newArray(int size) { return new BeansMessageLinks[size]; }
    };

}
