/*
 * Holds one trip record as a Realm-persisted object that Jackson can fill from JSON and that
 * Android can pass between components as a Parcelable. Scalar trip fields are kept as strings
 * exactly as received, with only the unread count as an int. Driver, customer, vehicle, bid,
 * pricing, discount, pickup address and change data are nested objects. writeToParcel and the
 * Parcel constructor form a pair: the constructor must read values back in the same sequence they
 * were written. CREATOR hands each incoming parcel to that constructor.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra keys in a
 * response do not break parsing of this type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansTripsAggregate extends RealmObject implements Parcelable {

    /**
     * The only numeric field: it defaults to 0 when never set and travels through the parcel as an
     * int, while every other scalar field below is a String.
     */
    public int unreadCount;
    String state;
    String driverNotes;
    String keysReturned;
    String driverRating;
    String details;

    String customerRating;

    String actualStartTime;
    String actualEndTime;

    /**
     * scheduledEndTime is declared before scheduledStartTime and is also written to and read from
     * the parcel first; keep that pairing if either moves.
     */
    String scheduledEndTime;
    String scheduledStartTime;

    String review;
    /**
     * hasBeenRated, wasRelisted, keysReturned and bidCount are stored as text, and no parsing or
     * type conversion happens in this class, so callers must interpret the strings themselves.
     */
    String hasBeenRated;

    String invoiceId;
    String cancelledBy;
    String wasRelisted;
    String expiryCoupon;
    String chatChannelName;
    String tripId;
    /**
     * This field is declared among the strings but is written to and read from the parcel after
     * changeSet and total. The parcel sequence, not the declaration order, is what writer and
     * reader must agree on.
     */
    BeansPickAddress pickupAddress;
    String geolocationChannelName;
    String timezoneCode;
    String timezone;
    String bidCount;
    BeansChangeSet changeSet;

    BeansTotal total;
    BeansDiscount discount;

    BeansDriverAggregate driver;
    BeansCustomerAggregate customer;
    BeansVehicleAggregate vehicle;
    BidInfo bid;

    /**
     * Public no-argument constructor, which Realm needs to create managed instances and Jackson
     * uses before setting fields; every field starts as null or 0.
     */
    public BeansTripsAggregate() {
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * The accessors below read and write their field directly with no checks, so a value missing
     * from the JSON stays null here.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getCustomerRating() {
        return customerRating;
    }

    public void setCustomerRating(String customerRating) {
        this.customerRating = customerRating;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public String getKeysReturned() {
        return keysReturned;
    }

    public void setKeysReturned(String keysReturned) {
        this.keysReturned = keysReturned;
    }

    public String getDriverNotes() {
        return driverNotes;
    }

    public void setDriverNotes(String driverNotes) {
        this.driverNotes = driverNotes;
    }

    public String getHasBeenRated() {
        return hasBeenRated;
    }

    public void setHasBeenRated(String hasBeenRated) {
        this.hasBeenRated = hasBeenRated;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public BeansTotal getTotal() {
        return total;
    }

    public void setTotal(BeansTotal total) {
        this.total = total;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getCancelledBy() {
        return cancelledBy;
    }

    public void setCancelledBy(String cancelledBy) {
        this.cancelledBy = cancelledBy;
    }

    public String getWasRelisted() {
        return wasRelisted;
    }

    public void setWasRelisted(String wasRelisted) {
        this.wasRelisted = wasRelisted;
    }

    public String getExpiryCoupon() {
        return expiryCoupon;
    }

    public void setExpiryCoupon(String expiryCoupon) {
        this.expiryCoupon = expiryCoupon;
    }

    public String getChatChannelName() {
        return chatChannelName;
    }

    public void setChatChannelName(String chatChannelName) {
        this.chatChannelName = chatChannelName;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public BeansPickAddress getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(BeansPickAddress pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getGeolocationChannelName() {
        return geolocationChannelName;
    }

    public void setGeolocationChannelName(String geolocationChannelName) {
        this.geolocationChannelName = geolocationChannelName;
    }

    public String getTimezoneCode() {
        return timezoneCode;
    }

    public void setTimezoneCode(String timezoneCode) {
        this.timezoneCode = timezoneCode;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getBidCount() {
        return bidCount;
    }

    public void setBidCount(String bidCount) {
        this.bidCount = bidCount;
    }

    public BeansDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(BeansDiscount discount) {
        this.discount = discount;
    }

    public BeansDriverAggregate getDriver() {
        return driver;
    }

    public void setDriver(BeansDriverAggregate driver) {
        this.driver = driver;
    }

    public BeansCustomerAggregate getCustomer() {
        return customer;
    }

    public void setCustomer(BeansCustomerAggregate customer) {
        this.customer = customer;
    }

    public BeansVehicleAggregate getVehicle() {
        return vehicle;
    }

    public void setVehicle(BeansVehicleAggregate vehicle) {
        this.vehicle = vehicle;
    }

    public BidInfo getBid() {
        return bid;
    }

    public void setBid(BidInfo bid) {
        this.bid = bid;
    }

    public BeansChangeSet getChangeSet() {
        return changeSet;
    }

    public void setChangeSet(BeansChangeSet changeSet) {
        this.changeSet = changeSet;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Writes one int, then 22 strings, then eight nested objects. Adding, removing or reordering a
     * field here without the same change in the Parcel constructor shifts every later read onto
     * the wrong value. For example, swapping scheduledEndTime and scheduledStartTime here alone
     * would make the reader store each time in the other field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unreadCount);
        dest.writeString(this.state);
        dest.writeString(this.driverNotes);
        dest.writeString(this.keysReturned);
        dest.writeString(this.driverRating);
        dest.writeString(this.details);
        dest.writeString(this.customerRating);
        dest.writeString(this.actualStartTime);
        dest.writeString(this.actualEndTime);
        dest.writeString(this.scheduledEndTime);
        dest.writeString(this.scheduledStartTime);
        dest.writeString(this.review);
        dest.writeString(this.hasBeenRated);
        dest.writeString(this.invoiceId);
        dest.writeString(this.cancelledBy);
        dest.writeString(this.wasRelisted);
        dest.writeString(this.expiryCoupon);
        dest.writeString(this.chatChannelName);
        dest.writeString(this.tripId);
        dest.writeString(this.geolocationChannelName);
        dest.writeString(this.timezoneCode);
        dest.writeString(this.timezone);
        dest.writeString(this.bidCount);
        // writeParcelable also records the nested object's class name so the reader can find its
        // CREATOR; a null field is written as a null marker and read back as null.
        dest.writeParcelable(this.changeSet, flags);
        dest.writeParcelable(this.total, flags);
        dest.writeParcelable(this.pickupAddress, flags);
        dest.writeParcelable(this.discount, flags);
        dest.writeParcelable(this.driver, flags);
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.vehicle, flags);
        dest.writeParcelable(this.bid, flags);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, reading values strictly in the
     * written order; a parcel from any other writer yields misassigned fields.
     */
    public BeansTripsAggregate(Parcel in) {
        this.unreadCount = in.readInt();
        this.state = in.readString();
        this.driverNotes = in.readString();
        this.keysReturned = in.readString();
        this.driverRating = in.readString();
        this.details = in.readString();
        this.customerRating = in.readString();
        this.actualStartTime = in.readString();
        this.actualEndTime = in.readString();
        this.scheduledEndTime = in.readString();
        this.scheduledStartTime = in.readString();
        this.review = in.readString();
        this.hasBeenRated = in.readString();
        this.invoiceId = in.readString();
        this.cancelledBy = in.readString();
        this.wasRelisted = in.readString();
        this.expiryCoupon = in.readString();
        this.chatChannelName = in.readString();
        this.tripId = in.readString();
        this.geolocationChannelName = in.readString();
        this.timezoneCode = in.readString();
        this.timezone = in.readString();
        this.bidCount = in.readString();
        // Each class loader comes from the expected nested type, so the parcel can resolve that
        // type's CREATOR when unmarshalling.
        this.changeSet = in.readParcelable(BeansChangeSet.class.getClassLoader());
        this.total = in.readParcelable(BeansTotal.class.getClassLoader());
        this.pickupAddress = in.readParcelable(BeansPickAddress.class.getClassLoader());
        this.discount = in.readParcelable(BeansDiscount.class.getClassLoader());
        this.driver = in.readParcelable(BeansDriverAggregate.class.getClassLoader());
        this.customer = in.readParcelable(BeansCustomerAggregate.class.getClassLoader());
        this.vehicle = in.readParcelable(BeansVehicleAggregate.class.getClassLoader());
        this.bid = in.readParcelable(BidInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling, so it must stay
     * public, static and final under this exact name.
     */
    public static final Creator<BeansTripsAggregate> CREATOR = new Creator<BeansTripsAggregate>() {
        @Override
        public BeansTripsAggregate createFromParcel(Parcel source) {
            return new BeansTripsAggregate(source);
        }

        @Override
        public BeansTripsAggregate[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new BeansTripsAggregate[size];
        }
    };
}
