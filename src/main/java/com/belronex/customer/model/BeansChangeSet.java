/*
 * Holds a scheduled start and end time, free-text details, an address, a vehicle and an accepted
 * flag. Jackson fills it from JSON and skips unknown keys, Realm can store it, and Android can
 * pass it between components as a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in one shared order, and CREATOR connects that constructor to Android's unparceling.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansChangeSet extends RealmObject implements Parcelable{

    /**
     * Both times are raw strings, and nothing here parses or checks their format.
     */
    String scheduledStartTime;
    String scheduledEndTime;
    String details;
    BeansPickAddress address;
    BeansVehicleAggregate vehicle;
    boolean accepted;

    public String getScheduledStartTime() {
        return scheduledStartTime;
    }

    public void setScheduledStartTime(String scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public String getScheduledEndTime() {
        return scheduledEndTime;
    }

    public void setScheduledEndTime(String scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public BeansPickAddress getAddress() {
        return address;
    }

    public void setAddress(BeansPickAddress address) {
        this.address = address;
    }

    public BeansVehicleAggregate getVehicle() {
        return vehicle;
    }

    public void setVehicle(BeansVehicleAggregate vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BeansChangeSet() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is three strings, the accepted byte, then address and vehicle. This
        // differs from the declaration order, and the constructor reads in exactly this order, so
        // changing one side alone shifts every later value.
        dest.writeString(this.scheduledStartTime);
        dest.writeString(this.scheduledEndTime);
        dest.writeString(this.details);
        dest.writeByte(this.accepted ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.vehicle, flags);
    }

    public BeansChangeSet(final Parcel source) {
        scheduledStartTime = source.readString();
        scheduledEndTime = source.readString();
        details = source.readString();
        // Any nonzero byte reads as true, so a written 1 comes back true and a written 0 comes
        // back false.
        accepted = source.readByte() != 0;
        // Each nested read uses its field class's loader to resolve the type. A null written by
        // writeParcelable reads back as null.
        address = source.readParcelable(BeansPickAddress.class.getClassLoader());
        vehicle = source.readParcelable(BeansVehicleAggregate.class.getClassLoader());
    }


    /**
     * Android finds this static field by name to rebuild instances. newArray returns an array of
     * nulls for the framework to fill.
     */
    public static final Parcelable.Creator<BeansChangeSet> CREATOR
            = new Parcelable.Creator<BeansChangeSet>() {

        @Override
        public BeansChangeSet createFromParcel(final Parcel source) {
            return new BeansChangeSet(source);
        }

        @Override
        public BeansChangeSet[] newArray(final int size) {
            return new BeansChangeSet[size];
        }
    };
}
