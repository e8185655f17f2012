/*
 * Wraps a list of BeansVehicleMain objects so the list can pass through a Parcel as one value.
 * writeToParcel writes the elements with writeTypedList. The Parcel constructor reads them into a
 * new list through the private VEHICLE_CREATOR, which calls BeansVehicleMain's Parcel constructor,
 * and the public CREATOR rebuilds the wrapper.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeansResponseVehicle implements Parcelable {
    /**
     * This is null after the no-argument constructor until setVehicles is called. The Parcel
     * constructor always assigns a list.
     */
    ArrayList<BeansVehicleMain> vehicles;


    public ArrayList<BeansVehicleMain> getVehicles() {
        return vehicles;
    }

    public void setVehicles(ArrayList<BeansVehicleMain> vehicles) {
        this.vehicles = vehicles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each vehicle is written by its own writeToParcel, and VEHICLE_CREATOR must read back
        // that layout.
        dest.writeTypedList(vehicles);
    }

    public BeansResponseVehicle() {

    }

    /**
     * readTypedList fills the new list using the element VEHICLE_CREATOR below. An empty written list
     * comes back empty.
     */
    public BeansResponseVehicle(Parcel in) {
        vehicles = new ArrayList<>();
        in.readTypedList(vehicles, VEHICLE_CREATOR);

    }

    private static final Parcelable.Creator<BeansVehicleMain> VEHICLE_CREATOR = new Parcelable.Creator<BeansVehicleMain>() {
        @Override
        public BeansVehicleMain createFromParcel(Parcel source) {
            return new BeansVehicleMain(source);
        }

        @Override
        public BeansVehicleMain[] newArray(int size) {
            return new BeansVehicleMain[size];
        }
    };

    public static final Parcelable.Creator<BeansResponseVehicle> CREATOR = new Parcelable.Creator<BeansResponseVehicle>() {
        @Override
        public BeansResponseVehicle createFromParcel(Parcel source) {
            return new BeansResponseVehicle(source);
        }

        @Override
        public BeansResponseVehicle[] newArray(int size) {
            return new BeansResponseVehicle[size];
        }
    };
}
