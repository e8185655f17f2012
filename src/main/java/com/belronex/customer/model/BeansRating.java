/*
 * Holds trip and driver details plus a review text, all as strings, and passes them between
 * Android components as a Parcelable.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansRating implements Parcelable {

    /**
     * Duration, cost and rating are strings, so any numeric form or unit is whatever the caller
     * put in.
     */
    String tripDuration, tripCost, driverImageUrl, driverRating,
            driverName, driverId, trip;

    /**
     * Unlike the other fields this one is public, so review can be changed directly as well as
     * through setReview; both routes write the same field.
     */
    public String review;

    public String getTripDuration() {
        return tripDuration;
    }

    public void setTripDuration(String tripDuration) {
        this.tripDuration = tripDuration;
    }

    public String getTripCost() {
        return tripCost;
    }

    public void setTripCost(String tripCost) {
        this.tripCost = tripCost;
    }

    public String getDriverImageUrl() {
        return driverImageUrl;
    }

    public void setDriverImageUrl(String driverImageUrl) {
        this.driverImageUrl = driverImageUrl;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight strings go out in declaration order with review last, and the Parcel
        // constructor reads them in the same sequence. Adding a field means appending it at the
        // same position on both sides.
        dest.writeString(this.tripDuration);
        dest.writeString(this.tripCost);
        dest.writeString(this.driverImageUrl);
        dest.writeString(this.driverRating);
        dest.writeString(this.driverName);
        dest.writeString(this.driverId);
        dest.writeString(this.trip);
        dest.writeString(this.review);
    }

    public BeansRating() {
    }

    /**
     * A null string written by writeToParcel comes back as null here, so a missing review stays
     * null after the round trip.
     */
    public BeansRating(Parcel in) {
        this.tripDuration = in.readString();
        this.tripCost = in.readString();
        this.driverImageUrl = in.readString();
        this.driverRating = in.readString();
        this.driverName = in.readString();
        this.driverId = in.readString();
        this.trip = in.readString();
        this.review = in.readString();
    }

    public static final Parcelable.Creator<BeansRating> CREATOR = new Parcelable.Creator<BeansRating>() {
        @Override
        public BeansRating createFromParcel(Parcel source) {
            return new BeansRating(source);
        }

        @Override
        public BeansRating[] newArray(int size) {
            return new BeansRating[size];
        }
    };
}
