/*
 * Holds one vehicle from a vehicle list and passes it between components as a Parcelable. Only the
 * plate has a getter. The other four fields are still written to the parcel and read back in the
 * same order, so they survive the trip between components even though nothing here reads them.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A customer's vehicle in a vehicle list response.
 */
public class BeansVehicleMain implements Parcelable {

    /**
     * Fields have no setters, so they are filled by JSON mapping through field access or by the
     * Parcel constructor.
     */
    String id;
    String name;
    String plate;
    String transmissionType;
    String vehicleImageUrl;

    /**
     * The only public accessor, so callers can read nothing but the plate.
     */
    public String getPlate() {
        return plate;
    }

    public BeansVehicleMain() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.plate);
        dest.writeString(this.transmissionType);
        dest.writeString(this.vehicleImageUrl);
    }

    /**
     * Null strings survive the round trip, because readString returns null where writeString wrote
     * null.
     */
    public BeansVehicleMain(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.plate = in.readString();
        this.transmissionType = in.readString();
        this.vehicleImageUrl = in.readString();
    }

    public static final Parcelable.Creator<BeansVehicleMain> CREATOR = new Parcelable.Creator<BeansVehicleMain>() {
        @Override
        public BeansVehicleMain createFromParcel(Parcel source) {
            // Each call rebuilds a separate instance from the parcel, never the object that was
            // written.
            return new BeansVehicleMain(source);
        }

        @Override
        public BeansVehicleMain[] newArray(int size) {
            return new BeansVehicleMain[size];
        }
    };
}
