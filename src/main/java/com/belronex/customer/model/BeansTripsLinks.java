/*
 * Holds two link objects for a trip, self and vehicle, and carries them across Android parcels.
 * writeToParcel writes self then vehicle, and readFromParcel reads them back in that same order.
 * The Parcel constructor that CREATOR calls simply delegates to readFromParcel.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansTripsLinks implements Parcelable {

    BeansVehicleSelf self;
    BeansVehicleHref vehicle;

    public BeansVehicleSelf getSelf() {
        return self;
    }

    public void setSelf(BeansVehicleSelf self) {
        this.self = self;
    }

    public BeansVehicleHref getVehicle() {
        return vehicle;
    }

    public void setVehicle(BeansVehicleHref vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.self, flags);
        dest.writeParcelable(this.vehicle, flags);
    }

    public BeansTripsLinks() {
    }

    public BeansTripsLinks(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * Public so an existing instance can be refilled from a parcel; it overwrites both fields, and
     * its read order must match writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.self = source.readParcelable(BeansVehicleSelf.class.getClassLoader());
        this.vehicle = source.readParcelable(BeansVehicleHref.class.getClassLoader());
    }

    public static final Creator<BeansTripsLinks> CREATOR = new Creator<BeansTripsLinks>() {
        @Override
        public BeansTripsLinks createFromParcel(Parcel source) {
            return new BeansTripsLinks(source);
        }

        @Override
        public BeansTripsLinks[] newArray(int size) {
            return new BeansTripsLinks[size];
        }
    };
}
