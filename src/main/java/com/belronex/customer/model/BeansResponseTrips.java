/*
 * Wraps a list of BeansTripsMain objects so the list can pass through a Parcel as one value.
 * writeToParcel writes the elements with writeTypedList. The Parcel constructor rebuilds them
 * through TRIP_CREATOR, which calls BeansTripsMain's Parcel constructor, while CREATOR rebuilds
 * the wrapper.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeansResponseTrips implements Parcelable {

    /**
     * This is null after the no-argument constructor until setTrips is called. A Parcel-built
     * instance always has a list.
     */
    ArrayList<BeansTripsMain> trips;

    public ArrayList<BeansTripsMain> getTrips() {
        return trips;
    }

    public void setTrips(ArrayList<BeansTripsMain> trips) {
        this.trips = trips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(trips);
    }

    public BeansResponseTrips() {

    }

    /**
     * readTypedList fills the new list using the element creator below. An empty written list
     * comes back empty.
     */
    public BeansResponseTrips(Parcel in) {
        trips = new ArrayList<>();
        in.readTypedList(trips, TRIP_CREATOR);

    }

    /**
     * Creates BeansResponseTrips instances.
     */
    public static final Parcelable.Creator<BeansResponseTrips> CREATOR = new Parcelable.Creator<BeansResponseTrips>() {
        @Override
        public BeansResponseTrips createFromParcel(Parcel source) {
            return new BeansResponseTrips(source);
        }

        @Override
        public BeansResponseTrips[] newArray(int size) {
            return new BeansResponseTrips[size];
        }
    };

    /**
     * Declared after CREATOR, which works because it is read only when the Parcel constructor
     * runs, and by then all static fields are initialised.
     */
    private static final Parcelable.Creator<BeansTripsMain> TRIP_CREATOR = new Parcelable.Creator<BeansTripsMain>() {
        @Override
        public BeansTripsMain createFromParcel(Parcel source) {
            return new BeansTripsMain(source);
        }

        @Override
        public BeansTripsMain[] newArray(int size) {
            return new BeansTripsMain[size];
        }
    };
}
