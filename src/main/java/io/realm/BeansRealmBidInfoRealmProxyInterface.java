/*
 * Getter and setter pairs for a driver's bid on a trip: driver name, image and rating, trip
 * counts, distance, rates, booked duration, start time, projected cost, and the owning tripId.
 */
package io.realm;

public interface BeansRealmBidInfoRealmProxyInterface {
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$driverFirstName();
    public void realmSet$driverFirstName(java.lang.String value);
    public java.lang.String realmGet$driverLastName();
    public void realmSet$driverLastName(java.lang.String value);
    public java.lang.String realmGet$driverImageUrl();
    public void realmSet$driverImageUrl(java.lang.String value);
    /**
     * driverRating and distanceFromStartLocation are doubles, and the counts and hourlyRate are
     * ints, so none of them can be null.
     */
    public double realmGet$driverRating();
    public void realmSet$driverRating(double value);
    public int realmGet$completedTripCount();
    public void realmSet$completedTripCount(int value);
    public int realmGet$tripsWithCustomerCount();
    public void realmSet$tripsWithCustomerCount(int value);
    public double realmGet$distanceFromStartLocation();
    public void realmSet$distanceFromStartLocation(double value);
    public int realmGet$hourlyRate();
    public void realmSet$hourlyRate(int value);
    /**
     * bookedHours and bookedMinutes are separate Strings, and no combined duration is stored.
     */
    public java.lang.String realmGet$bookedHours();
    public void realmSet$bookedHours(java.lang.String value);
    public java.lang.String realmGet$bookedMinutes();
    public void realmSet$bookedMinutes(java.lang.String value);
    public java.lang.String realmGet$extensionRate();
    public void realmSet$extensionRate(java.lang.String value);
    public java.lang.String realmGet$scheduledStartTime();
    public void realmSet$scheduledStartTime(java.lang.String value);
    /**
     * projectedTripCost here is a single String. In BidInfoRealmProxyInterface the same name links
     * to a BeansProjectedTripCost object with amount and currency.
     */
    public java.lang.String realmGet$projectedTripCost();
    public void realmSet$projectedTripCost(java.lang.String value);
    public java.lang.String realmGet$tripId();
    public void realmSet$tripId(java.lang.String value);
}
