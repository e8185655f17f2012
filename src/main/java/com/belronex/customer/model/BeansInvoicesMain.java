/*
 * Holds one invoice as the server sends it, with no conversion of any value. It has only a default
 * constructor and getters, so its fields are filled by field access within the package or by
 * reflection. Fares and the discount amount are nested objects, and every other value, numbers and
 * flags included, stays a string that callers must parse or compare.
 */
package com.belronex.customer.model;

/**
 * A trip's invoice: address, scheduled and actual times (UTC) with the trip's zone, fares, durations,
 * driver, vehicle, payment, rating and discount. Numbers and flags are text, as the server sends them.
 */
public class BeansInvoicesMain {

    /**
     * Identifies the trip the invoice belongs to, next to its date and the service address that
     * follows.
     */
    String tripId;
    String tripDate;
    String street;
    String street2;
    String city;
    String region;
    String postalCode;
    /**
     * Scheduled and actual times are kept apart, so callers can show the planned window beside
     * what happened. Formatting them for display needs timezone or timezoneCode.
     */
    String scheduledStartTime;
    String scheduledEndTime;
    String actualStartTime;
    String actualEndTime;
    String timezone;
    String timezoneCode;
    /**
     * Each fare is a BeansTotal object rather than a number, so callers read the amount through
     * that type.
     */
    BeansTotal regularFare;
    BeansTotal extensionFare;
    BeansTotal totalCustomerCharge;
    /**
     * Durations come as separate hour and minute strings, for the booked time and for any
     * extension, and callers combine them. The rates below sit next to them.
     */
    String bookedHours;
    String bookedMinutes;
    String extensionHours;
    String extensionMinutes;
    String baseRate;
    String extensionRate;
    String driverFirstName;
    String driverImage;
    String vehicleName;
    String paymentStatus;
    /**
     * A text flag, not a boolean, so callers must compare its string value, and the same holds for
     * discountApplied.
     */
    String hasBeenRated;
    String customerRating;
    /**
     * discountType says how discountAmount is read, and promotionName labels the discount when one
     * exists.
     */
    String discountApplied;
    String discountType;
    BeansDiscountAmount discountAmount;
    String promotionName;

    /**
     * Every getter returns the raw field, so a value the server left out comes back as null and is
     * never replaced by a default.
     */
    public String getTripId() {
        return tripId;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getScheduledStartTime() {
        return scheduledStartTime;
    }

    public String getScheduledEndTime() {
        return scheduledEndTime;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getTimezoneCode() {
        return timezoneCode;
    }

    public BeansTotal getRegularFare() {
        return regularFare;
    }

    public BeansTotal getExtensionFare() {
        return extensionFare;
    }

    public BeansTotal getTotalCustomerCharge() {
        return totalCustomerCharge;
    }

    public String getBookedHours() {
        return bookedHours;
    }

    public String getBookedMinutes() {
        return bookedMinutes;
    }

    public String getExtensionHours() {
        return extensionHours;
    }

    public String getExtensionMinutes() {
        return extensionMinutes;
    }

    public String getBaseRate() {
        return baseRate;
    }

    public String getExtensionRate() {
        return extensionRate;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getHasBeenRated() {
        return hasBeenRated;
    }

    public String getCustomerRating() {
        return customerRating;
    }

    public String getDiscountApplied() {
        return discountApplied;
    }

    public String getDiscountType() {
        return discountType;
    }

    public BeansDiscountAmount getDiscountAmount() {
        return discountAmount;
    }

    public String getPromotionName() {
        return promotionName;
    }
}
