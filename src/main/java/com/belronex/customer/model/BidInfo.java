/*
 * Holds one driver bid: Jackson fills it from JSON, Realm stores it keyed by id, and Parcelable
 * lets it pass between Android components. The getters and setters only read and write fields. The
 * one piece of logic is the Parcel round trip, where writeToParcel and the Parcel constructor must
 * handle the same sixteen values in the same order.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Unknown JSON keys are skipped rather than failing the parse, so extra server fields do not break
 * this mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BidInfo extends RealmObject implements Parcelable {

    /**
     * Realm primary key, so two stored bids cannot share an id; unlike the other fields it is
     * public rather than package-private.
     */
    @PrimaryKey
    public String id;
    String driverFirstName;
    String driverImageUrl;
    String timezone;
    String driverLastName;
    String tripId;
    /**
     * Booked duration arrives as two separate strings, hours and minutes; nothing in this class
     * parses them into numbers.
     */
    String bookedMinutes, bookedHours;
    int tripsWithCustomerCount;
    int hourlyRate;
    double distanceFromStartLocation;
    double driverRating;
    int completedTripCount;
    String scheduledStartTime;
    /**
     * Held as text while hourlyRate is an int, so callers must convert before comparing or
     * combining the two.
     */
    String extensionRate;
    /**
     * Nested cost object, parceled as a nested Parcelable, so it can be null after a round trip.
     */
    BeansProjectedTripCost projectedTripCost;
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
    /**
     * Public no-argument constructor that Realm and Jackson use to create an instance before
     * filling its fields.
     */
    public BidInfo() {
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
   public BeansProjectedTripCost getProjectedTripCost() {
        return projectedTripCost;
    }
    public void setProjectedTripCost(BeansProjectedTripCost projectedTripCost) {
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
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timezone);
        dest.writeString(driverImageUrl);
        dest.writeString(driverFirstName);
        dest.writeString(extensionRate);
        dest.writeString(bookedHours);
        dest.writeString(bookedMinutes);
        dest.writeString(driverLastName);
        dest.writeString(id);
        dest.writeString(tripId);
        dest.writeString(scheduledStartTime);
        dest.writeInt(hourlyRate);
        dest.writeInt(tripsWithCustomerCount);
        dest.writeInt(completedTripCount);
        dest.writeDouble(distanceFromStartLocation);
        dest.writeDouble(driverRating);
        // writeParcelable records the object's class name ahead of its data, and writes a null
        // marker when projectedTripCost is null.
        dest.writeParcelable(projectedTripCost, flags);

    }
    /**
     * Reads in exactly the order writeToParcel writes. Swapping two readString calls would
     * silently swap values such as first and last name. A type mismatch would shift every later
     * value.
     */
    public BidInfo(Parcel source) {
        this.timezone = source.readString();
        this.driverImageUrl = source.readString();
        this.driverFirstName = source.readString();
        this.extensionRate = source.readString();
        this.bookedHours = source.readString();
        this.bookedMinutes = source.readString();
        this.driverLastName = source.readString();
        this.id = source.readString();
        this.tripId = source.readString();
        this.scheduledStartTime = source.readString();
        this.hourlyRate = source.readInt();
        this.tripsWithCustomerCount = source.readInt();
        this.completedTripCount = source.readInt();
        this.distanceFromStartLocation = source.readDouble();
        this.driverRating = source.readDouble();
        // The class loader of BeansProjectedTripCost lets the class name written by
        // writeParcelable be resolved.
        this.projectedTripCost = source.readParcelable(BeansProjectedTripCost.class.getClassLoader());
    }
    /**
     * Android uses this creator to rebuild BidInfo objects from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<BidInfo> CREATOR = new Creator<BidInfo>() {
        @Override
        public BidInfo createFromParcel(Parcel source) {
            return new BidInfo(source);
        }
        @Override
        public BidInfo[] newArray(int size) {
            return new BidInfo[size];
        }
    };
}
