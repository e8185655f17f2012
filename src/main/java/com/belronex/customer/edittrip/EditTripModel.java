package com.belronex.customer.edittrip;

/**
 * Request body for a trip change set. Only the changed values are set; unset ones are left out
 * of the JSON. customerId is always set.
 */
public class EditTripModel {
    String addressId;
    String timezone;
    String timezoneCode;
    String vehicleId;
    String details;
    String scheduledStartTime;
    String scheduledEndTime;
    String customerId;

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTimezoneCode(String timezoneCode) {
        this.timezoneCode = timezoneCode;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setDetails(String details) {
        this.details = details;
    }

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

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
