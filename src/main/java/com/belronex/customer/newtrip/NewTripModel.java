/*
 * Holds the fields of one new-trip request, which createNewTrip passes to the API call. The fields
 * are package-private and set only through the constructor.
 */
package com.belronex.customer.newtrip;

public class NewTripModel {

    String scheduledStartTime;
    String scheduledEndTime;
    String details;
    String timezone;
    String timezoneCode;
    String customerId;
    String addressId;
    String vehicleId;

    /**
     * Every parameter is a String, so swapped arguments still compile; the call site must keep
     * this order.
     */
    public NewTripModel (String scheduledStartTime, String scheduledEndTime, String details, String timezone,
                         String timezoneCode, String customerId, String addressId, String vehicleId)
    {
        this.scheduledStartTime = scheduledStartTime;
        this.scheduledEndTime=    scheduledEndTime;
        this.details = details;
        this.timezone = timezone;
        this.timezoneCode = timezoneCode;
        this.customerId = customerId;
        this.addressId = addressId;
        this.vehicleId = vehicleId;
    }
}
