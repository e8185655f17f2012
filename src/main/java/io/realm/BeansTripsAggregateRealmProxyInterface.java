/*
 * Getter and setter pairs for the central trip record. It holds trip identity and state, timezone,
 * channel names and a pickup address. It also holds scheduled and actual times and links to the
 * customer, change set, total, vehicle, accepted bid, driver and discount. The remaining fields
 * cover ratings, review and counts. Every scalar is a String except unreadCount, which is the only
 * int.
 */
package io.realm;

public interface BeansTripsAggregateRealmProxyInterface {
    public java.lang.String realmGet$tripId();
    public void realmSet$tripId(java.lang.String value);
    public java.lang.String realmGet$state();
    public void realmSet$state(java.lang.String value);
    /**
     * timezone and timezoneCode are two independent Strings. The scheduled and actual times below
     * are also plain text, with no parsing at this layer.
     */
    public java.lang.String realmGet$timezone();
    public void realmSet$timezone(java.lang.String value);
    public java.lang.String realmGet$timezoneCode();
    public void realmSet$timezoneCode(java.lang.String value);
    /**
     * geolocationChannelName and chatChannelName are stored as text exactly as set.
     */
    public java.lang.String realmGet$geolocationChannelName();
    public void realmSet$geolocationChannelName(java.lang.String value);
    public java.lang.String realmGet$chatChannelName();
    public void realmSet$chatChannelName(java.lang.String value);
    /**
     * pickupAddress uses BeansPickAddress, the same type the change set links as its address.
     */
    public com.belronex.customer.model.BeansPickAddress realmGet$pickupAddress();
    public void realmSet$pickupAddress(com.belronex.customer.model.BeansPickAddress value);
    public java.lang.String realmGet$scheduledStartTime();
    public void realmSet$scheduledStartTime(java.lang.String value);
    public java.lang.String realmGet$scheduledEndTime();
    public void realmSet$scheduledEndTime(java.lang.String value);
    /**
     * The actual start and end times are kept separately from the scheduled pair and may each be
     * null.
     */
    public java.lang.String realmGet$actualStartTime();
    public void realmSet$actualStartTime(java.lang.String value);
    public java.lang.String realmGet$actualEndTime();
    public void realmSet$actualEndTime(java.lang.String value);
    /**
     * customer, changeSet, total, vehicle, bid, driver and discount are to-one links. Each getter
     * returns null when its link is unset, and setting null removes the link without deleting the
     * linked object.
     */
    public com.belronex.customer.model.BeansCustomerAggregate realmGet$customer();
    public void realmSet$customer(com.belronex.customer.model.BeansCustomerAggregate value);
    public com.belronex.customer.model.BeansChangeSet realmGet$changeSet();
    public void realmSet$changeSet(com.belronex.customer.model.BeansChangeSet value);
    public java.lang.String realmGet$details();
    public void realmSet$details(java.lang.String value);
    public com.belronex.customer.model.BeansTotal realmGet$total();
    public void realmSet$total(com.belronex.customer.model.BeansTotal value);
    public java.lang.String realmGet$invoiceId();
    public void realmSet$invoiceId(java.lang.String value);
    public com.belronex.customer.model.BeansVehicleAggregate realmGet$vehicle();
    public void realmSet$vehicle(com.belronex.customer.model.BeansVehicleAggregate value);
    /**
     * bid links to a BidInfo, whose projectedTripCost is a linked object, not a BeansRealmBidInfo.
     */
    public com.belronex.customer.model.BidInfo realmGet$bid();
    public void realmSet$bid(com.belronex.customer.model.BidInfo value);
    public com.belronex.customer.model.BeansDriverAggregate realmGet$driver();
    public void realmSet$driver(com.belronex.customer.model.BeansDriverAggregate value);
    public java.lang.String realmGet$driverNotes();
    public void realmSet$driverNotes(java.lang.String value);
    /**
     * keysReturned, like hasBeenRated and wasRelisted below, is a String rather than a boolean, so
     * it has a null state as well as any stored text.
     */
    public java.lang.String realmGet$keysReturned();
    public void realmSet$keysReturned(java.lang.String value);
    public java.lang.String realmGet$review();
    public void realmSet$review(java.lang.String value);
    /**
     * driverRating is a String here, while BidInfo stores its driverRating as a double.
     */
    public java.lang.String realmGet$driverRating();
    public void realmSet$driverRating(java.lang.String value);
    public java.lang.String realmGet$customerRating();
    public void realmSet$customerRating(java.lang.String value);
    public java.lang.String realmGet$hasBeenRated();
    public void realmSet$hasBeenRated(java.lang.String value);
    public java.lang.String realmGet$wasRelisted();
    public void realmSet$wasRelisted(java.lang.String value);
    public com.belronex.customer.model.BeansDiscount realmGet$discount();
    public void realmSet$discount(com.belronex.customer.model.BeansDiscount value);
    /**
     * bidCount and unreadCount repeat the BeansBidCount fields with the same String and int types.
     */
    public java.lang.String realmGet$bidCount();
    public void realmSet$bidCount(java.lang.String value);
    public int realmGet$unreadCount();
    public void realmSet$unreadCount(int value);
    public java.lang.String realmGet$expiryCoupon();
    public void realmSet$expiryCoupon(java.lang.String value);
    public java.lang.String realmGet$cancelledBy();
    public void realmSet$cancelledBy(java.lang.String value);
}
