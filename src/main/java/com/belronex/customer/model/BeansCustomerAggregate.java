/*
 * Holds a customer's id, first and last name, image URL and API key, plus a nested emergency
 * contact and device record. Jackson reads it from JSON and ignores unknown keys, Realm can store
 * it, and it can travel as a Parcel. The nested objects are Parcelable too and are written inside
 * this object's parcel, so the whole tree moves together. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansCustomerAggregate extends RealmObject implements Parcelable {

    String customerImageUrl;
    BeansCustomerEmergencyContact emergencyContact;
    BeansCustomerDeviceAggregate device;

    String firstName;
    String lastName;
    String id;
    String apiKey;

    public String getCustomerImageUrl() {
        return customerImageUrl;
    }

    public void setCustomerImageUrl(String customerImageUrl) {
        this.customerImageUrl = customerImageUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public BeansCustomerEmergencyContact getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(BeansCustomerEmergencyContact emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public BeansCustomerDeviceAggregate getDevice() {
        return device;
    }

    public void setDevice(BeansCustomerDeviceAggregate device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BeansCustomerAggregate() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is firstName, lastName, customerImageUrl, id, apiKey, and then the two
        // nested objects. This differs from the declaration order, and the constructor must mirror
        // it.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.customerImageUrl);
        dest.writeString(this.id);
        dest.writeString(this.apiKey);
        // writeParcelable records the nested class name before the object's data. A null contact
        // or device is written as a marker and reads back as null.
        dest.writeParcelable(this.emergencyContact, flags);
        dest.writeParcelable(this.device, flags);
    }

    /**
     * Realm model classes need the public no-arg constructor above. CREATOR uses this one to
     * rebuild the object from a Parcel.
     */
    public BeansCustomerAggregate(Parcel source) {
        firstName = source.readString();
        lastName = source.readString();
        customerImageUrl = source.readString();
        id = source.readString();
        apiKey = source.readString();
        // Each nested read passes its own class's loader, so the class named in the parcel can be
        // found.
        emergencyContact = source.readParcelable(BeansCustomerEmergencyContact.class.getClassLoader());
        device = source.readParcelable(BeansCustomerDeviceAggregate.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name when it unparcels a customer, including when the
     * customer sits nested in another parcel.
     */
    public static final Parcelable.Creator<BeansCustomerAggregate> CREATOR
            = new Parcelable.Creator<BeansCustomerAggregate>() {

        @Override
        public BeansCustomerAggregate createFromParcel(final Parcel source) {
            return new BeansCustomerAggregate(source);
        }

        @Override
        public BeansCustomerAggregate[] newArray(final int size) {
            return new BeansCustomerAggregate[size];
        }
    };
}
