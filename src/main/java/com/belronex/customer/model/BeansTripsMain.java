/*
 * Holds one trip record as mutable fields with plain getters and setters, and lets it move between
 * Android components as a Parcelable. writeToParcel flattens the fields into a Parcel, and the
 * Parcel constructor, reached through CREATOR, rebuilds them by reading in the same sequence. A
 * Parcel carries no field names, so that shared order is the only thing linking a written value to
 * the field it is read into. The address, discount and link objects are written as nested
 * Parcelables, each with its own read and write order to keep in step. Most values, including
 * ratings, times and the total, are kept as strings rather than typed values.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansTripsMain implements Parcelable {

    /**
     * These fields are package-private and unannotated, so other classes in this package can read
     * or assign them directly without going through the setters; each object field stays null
     * until something fills it.
     */
    String                  state;
    String                  driverNotes;
    String                  keysReturned;
    String                  driverRating;
    String                  details;
    String                  customerRating;
    String                  actualStartTime;
    String                  actualEndTime;
    String                  scheduledEndTime;
    String                  scheduledStartTime;
    String                  review;
    String                  hasBeenRated;
    String                  total;
    String                  invoiceId;
    String                  cancelledBy;
    String                  wasRelisted;
    String                  expiryCoupon;
    String                  chatChannelName;
    /**
     * tripId is the only primitive field, so a fresh instance holds 0 here rather than null.
     */
    long                    tripId;
    /**
     * Any of these nested objects may be null: writeParcelable records a null marker, and
     * readParcelable then returns null, so a missing address or discount comes back as null after
     * a round trip.
     */
    BeansPickAddress        pickupAddress;
    BeansDiscount           discount;
    BeansTripsLinks         _links;

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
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

    public BeansPickAddress getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(BeansPickAddress pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public BeansTripsLinks get_links() {
        return _links;
    }

    public void set_links(BeansTripsLinks _links) {
        this._links = _links;
    }

    public BeansDiscount getDiscount() {
        return discount;
    }

    public void setDiscount(BeansDiscount discount) {
        this.discount = discount;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened content holds no file descriptors, which is true
        // because only strings, nested Parcelables and a long are written.
        return 0;
    }

    /**
     * Leaves every object field null and tripId at 0; values arrive later through the setters.
     */
    public BeansTripsMain() {
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling, so it must stay
     * public, static and carry that name.
     */
    public static final Creator<BeansTripsMain> CREATOR = new Creator<BeansTripsMain>() {
        @Override
        public BeansTripsMain createFromParcel(Parcel in) {
            return new BeansTripsMain(in);
        }

        @Override
        public BeansTripsMain[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when an array of these objects
            // is read from a Parcel.
            return new BeansTripsMain[size];
        }
    };

    /**
     * Each read consumes the next value in the Parcel, so the sequence here must match
     * writeToParcel step for step. If two readString calls were swapped, one field's text would
     * silently land in the other. If a value were added to writeToParcel before tripId with no
     * matching read here, readLong would consume that value's bytes instead and return a wrong
     * number.
     */
    public BeansTripsMain(Parcel in) {
        this.state                  = in.readString();
        this.driverNotes            = in.readString();
        this.keysReturned           = in.readString();
        this.driverRating           = in.readString();
        this.details                = in.readString();
        this.customerRating         = in.readString();
        this.actualStartTime        = in.readString();
        this.actualEndTime          = in.readString();
        this.scheduledEndTime       = in.readString();
        this.scheduledStartTime     = in.readString();
        this.review                 = in.readString();
        this.hasBeenRated           = in.readString();
        this.total                  = in.readString();
        this.invoiceId              = in.readString();
        this.cancelledBy            = in.readString();
        this.wasRelisted            = in.readString();
        this.expiryCoupon           = in.readString();
        this.chatChannelName        = in.readString();
        // readParcelable uses the given class loader to load the class whose name writeParcelable
        // stored, then builds the object through that class's CREATOR.
        this.pickupAddress          = in.readParcelable(BeansPickAddress.class.getClassLoader());
        this.discount               = in.readParcelable(BeansPickAddress.class.getClassLoader());
        this._links                 = in.readParcelable(BeansVehicleLinks.class.getClassLoader());
        this.tripId                 = in.readLong();
    }

    /**
     * Writes the eighteen strings first, then the three nested objects, then tripId. This sequence must stay
     * identical to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and the matching readString returns null, so an unset string
        // field comes back as null rather than as an empty string.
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
        dest.writeString(this.total);
        dest.writeString(this.invoiceId);
        dest.writeString(this.cancelledBy);
        dest.writeString(this.wasRelisted);
        dest.writeString(this.expiryCoupon);
        dest.writeString(this.chatChannelName);
        // flags is passed on unchanged, so each nested object is written under the same flags as
        // this one.
        dest.writeParcelable(this.pickupAddress, flags);
        dest.writeParcelable(this.discount, flags);
        dest.writeParcelable(this._links, flags);
        dest.writeLong(this.tripId);
    }
}
