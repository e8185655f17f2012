/*
 * Getter and setter pairs for a bid: the type a trip links through realmGet$bid and that
 * BeansRealmBidsMain lists. Its fields match BeansRealmBidInfoRealmProxyInterface, except that
 * projectedTripCost is a linked object and timezone is added.
 */
package io.realm;

public interface BidInfoRealmProxyInterface {
    public java.lang.String realmGet$tripId();
    public void realmSet$tripId(java.lang.String value);
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$driverFirstName();
    public void realmSet$driverFirstName(java.lang.String value);
    public java.lang.String realmGet$driverLastName();
    public void realmSet$driverLastName(java.lang.String value);
    public java.lang.String realmGet$driverImageUrl();
    public void realmSet$driverImageUrl(java.lang.String value);
    /**
     * driverRating is a double here, while the trip record stores its own driverRating as a
     * String.
     */
    public double realmGet$driverRating();
    public void realmSet$driverRating(double value);
    public int realmGet$completedTripCount();
    public void realmSet$completedTripCount(int value);
    public int realmGet$tripsWithCustomerCount();
    public void realmSet$tripsWithCustomerCount(int value);
    public double realmGet$distanceFromStartLocation();
    public void realmSet$distanceFromStartLocation(double value);
    /**
     * hourlyRate is an int, while the extension rate below is a String. Code combining them must
     * convert one of them.
     */
    public int realmGet$hourlyRate();
    public void realmSet$hourlyRate(int value);
    public java.lang.String realmGet$bookedHours();
    public void realmSet$bookedHours(java.lang.String value);
    public java.lang.String realmGet$bookedMinutes();
    public void realmSet$bookedMinutes(java.lang.String value);
    public java.lang.String realmGet$extensionRate();
    public void realmSet$extensionRate(java.lang.String value);
    public java.lang.String realmGet$scheduledStartTime();
    public void realmSet$scheduledStartTime(java.lang.String value);
    /**
     * projectedTripCost links to a BeansProjectedTripCost, so the cost is read through that
     * object's amount and currency. The getter returns null when no link is set.
     */
    public com.belronex.customer.model.BeansProjectedTripCost realmGet$projectedTripCost();
    public void realmSet$projectedTripCost(com.belronex.customer.model.BeansProjectedTripCost value);
    /**
     * timezone exists only on this bid type and is held as a String.
     */
    public java.lang.String realmGet$timezone();
    public void realmSet$timezone(java.lang.String value);
}
