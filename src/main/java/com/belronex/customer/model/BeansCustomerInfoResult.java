/*
 * Carries a customer profile result: names, email, API key, average star rating, image URL, an
 * emergency contact and two referral values, with the rating and referral values kept as strings.
 * It is Parcelable, but unlike the aggregate models it is not a Realm object and has no Jackson
 * annotation. The only constructor reads from a Parcel, so instances in the shown code come from
 * CREATOR or from a direct call with a Parcel. writeToParcel must keep that constructor's field
 * order.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansCustomerInfoResult implements Parcelable {

    String firstName;
    String lastName;
    String emailAddress;
    String apiKey;
    String averageStarRating;
    String customerImageUrl;
    BeansCustomerEmergencyContact emergencyContact;
    /**
     * These two fields are public as well as having getters and setters, so callers can change
     * them without going through the setters.
     */
    public String referreeCount;
    public String referredTripsCompleted;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }


    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getAverageStarRating() {
        return averageStarRating;
    }

    public void setAverageStarRating(String averageStarRating) {
        this.averageStarRating = averageStarRating;
    }

    public String getCustomerImageUrl() {
        return customerImageUrl;
    }

    public void setCustomerImageUrl(String customerImageUrl) {
        this.customerImageUrl = customerImageUrl;
    }

    public BeansCustomerEmergencyContact getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(BeansCustomerEmergencyContact emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getReferreeCount() {
        return referreeCount;
    }

    public void setReferreeCount(String referreeCount) {
        this.referreeCount = referreeCount;
    }

    public String getReferredTripsCompleted() {
        return referredTripsCompleted;
    }

    public void setReferredTripsCompleted(String referredTripsCompleted) {
        this.referredTripsCompleted = referredTripsCompleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the names, email, API key and rating, then the two referral fields, then the image
     * URL, and last the nested contact. In the declaration order, the image URL comes before the
     * referral fields instead.
     */
    public BeansCustomerInfoResult(Parcel p) {
        firstName = p.readString();
        lastName = p.readString();
        emailAddress = p.readString();
        apiKey = p.readString();
        averageStarRating = p.readString();
        referreeCount = p.readString();
        referredTripsCompleted = p.readString();
        customerImageUrl = p.readString();
        // Uses the contact class's loader to resolve the nested type. A contact written as null
        // reads back as null.
        emergencyContact = p.readParcelable(BeansCustomerEmergencyContact.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the constructor's sequence. For example, moving customerImageUrl to just
        // after averageStarRating here alone would make the reader put the image URL into
        // referreeCount.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.emailAddress);
        dest.writeString(this.apiKey);
        dest.writeString(this.averageStarRating);
        dest.writeString(this.referreeCount);
        dest.writeString(this.referredTripsCompleted);
        dest.writeString(this.customerImageUrl);
        dest.writeParcelable(this.emergencyContact, flags);
    }

    /**
     * Android finds this static field by name to unparcel results. newArray returns a null-filled
     * array.
     */
    public static final Creator<BeansCustomerInfoResult> CREATOR
            = new Creator<BeansCustomerInfoResult>() {

        @Override
        public BeansCustomerInfoResult createFromParcel(final Parcel source) {
            return new BeansCustomerInfoResult(source);
        }

        @Override
        public BeansCustomerInfoResult[] newArray(final int size) {
            return new BeansCustomerInfoResult[size];
        }
    };
}
