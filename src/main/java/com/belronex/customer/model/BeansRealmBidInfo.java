/*
 * Holds driver and trip details (names, image URL, rates, booked time, cost, counts, distance and
 * rating) in a Realm-storable object keyed by id. Jackson can fill it from JSON, and Android can
 * move it between components in a Parcel. writeToParcel and the Parcel constructor handle the
 * fifteen fields in one fixed sequence: the ten strings first, then the three ints, then the two
 * doubles. CREATOR is the hook Android uses to rebuild an instance from that sequence.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * ignoreUnknown lets Jackson skip JSON properties that have no matching field, so extra keys in a
 * payload do not make the parse fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansRealmBidInfo extends RealmObject implements Parcelable {

    @PrimaryKey String id;
    /**
     * Cost, rate, booked time and start time are kept as Strings here, unlike hourlyRate, which is
     * an int, so any arithmetic on them needs parsing first.
     */
    String driverImageUrl, driverFirstName,driverLastName, tripId,bookedMinutes, bookedHours, extensionRate,projectedTripCost,scheduledStartTime;
    int hourlyRate;
    int tripsWithCustomerCount;
    int completedTripCount;
    double distanceFromStartLocation;
    double driverRating;

    /**
     * Realm and Jackson both create instances through this no-argument constructor before setting
     * fields.
     */
    public BeansRealmBidInfo() {
    }

    public String getDriverImageUrl() {
        return driverImageUrl;
    }

    public void setDriverImageUrl(String driverImageUrl) {
        this.driverImageUrl = driverImageUrl;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTripsWithCustomerCount() {
        return tripsWithCustomerCount;
    }

    public void setTripsWithCustomerCount(int tripsWithCustomerCount) {
        this.tripsWithCustomerCount = tripsWithCustomerCount;
    }

    public int getHourlyRate() {
        return hourlyRate;
    }

    public void setHourlyRate(int hourlyRate) {
        this.hourlyRate = hourlyRate;
    }

    public double getDistanceFromStartLocation() {
        return distanceFromStartLocation;
    }

    public void setDistanceFromStartLocation(double distanceFromStartLocation) {
        this.distanceFromStartLocation = distanceFromStartLocation;
    }

    public double getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(double driverRating) {
        this.driverRating = driverRating;
    }

    public int getCompletedTripCount() {
        return completedTripCount;
    }

    public void setCompletedTripCount(int completedTripCount) {
        this.completedTripCount = completedTripCount;
    }

    public String getProjectedTripCost() {
        return projectedTripCost;
    }

    public void setProjectedTripCost(String projectedTripCost) {
        this.projectedTripCost = projectedTripCost;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getBookedMinutes() {
        return bookedMinutes;
    }

    public void setBookedMinutes(String bookedMinutes) {
        this.bookedMinutes = bookedMinutes;
    }

    public String getExtensionRate() {
        return extensionRate;
    }

    public void setExtensionRate(String extensionRate) {
        this.extensionRate = extensionRate;
    }

    public String getBookedHours() {
        return bookedHours;
    }

    public void setBookedHours(String bookedHours) {
        this.bookedHours = bookedHours;
    }

    public String getScheduledStartTime() {
        return scheduledStartTime;
    }

    public void setScheduledStartTime(String scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    @Override
    public int describeContents() {
        // Zero means none of the parceled contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.driverImageUrl);
        dest.writeString(this.driverFirstName);
        dest.writeString(this.projectedTripCost);
        dest.writeString(this.extensionRate);
        dest.writeString(this.bookedHours);
        dest.writeString(this.bookedMinutes);
        dest.writeString(this.driverLastName);
        dest.writeString(this.id);
        dest.writeString(this.tripId);
        dest.writeString(this.scheduledStartTime);
        // The ints come only after all ten strings, and the doubles come last.
        dest.writeInt(this.hourlyRate);
        dest.writeInt(this.tripsWithCustomerCount);
        dest.writeInt(this.completedTripCount);
        dest.writeDouble(this.distanceFromStartLocation);
        dest.writeDouble(this.driverRating);
    }


    /**
     * Reads in the order writeToParcel wrote. A new field has to be added at the same position in
     * both methods.
     */
    public BeansRealmBidInfo(Parcel in) {
        this.driverImageUrl = in.readString();
        this.driverFirstName = in.readString();
        this.projectedTripCost = in.readString();
        this.extensionRate = in.readString();
        this.bookedHours = in.readString();
        this.bookedMinutes = in.readString();
        this.driverLastName = in.readString();
        this.id = in.readString();
        this.tripId = in.readString();
        this.scheduledStartTime = in.readString();
        this.hourlyRate = in.readInt();
        this.tripsWithCustomerCount = in.readInt();
        this.completedTripCount = in.readInt();
        this.distanceFromStartLocation = in.readDouble();
        this.driverRating = in.readDouble();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<BeansRealmBidInfo> CREATOR = new Parcelable.Creator<BeansRealmBidInfo>() {
        @Override
        public BeansRealmBidInfo createFromParcel(Parcel source) {
            return new BeansRealmBidInfo(source);
        }

        @Override
        public BeansRealmBidInfo[] newArray(int size) {
            return new BeansRealmBidInfo[size];
        }
    };
}
