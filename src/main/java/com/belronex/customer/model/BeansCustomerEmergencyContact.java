/*
 * Holds an emergency contact's first and last name, email address and phone number. Jackson fills
 * it from JSON and ignores unknown keys, Realm can store it, and it travels as a Parcel, including
 * nested inside the customer models that hold one. The four strings are written to the parcel in
 * declaration order and read back in that same order.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansCustomerEmergencyContact extends RealmObject implements Parcelable {

    String firstName;
    String lastName;
    String emailAddress;
    String phoneNumber;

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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.emailAddress);
        dest.writeString(this.phoneNumber);
    }

    public BeansCustomerEmergencyContact() { }

    /**
     * Private, so outside code can rebuild an instance from a Parcel only through CREATOR. It must
     * read first name, last name, email and phone in the same order writeToParcel writes them.
     */
    private BeansCustomerEmergencyContact(Parcel p) {
        firstName = p.readString();
        lastName = p.readString();
        emailAddress = p.readString();
        phoneNumber = p.readString();
    }

    /**
     * Other models read this class with its class loader, and readParcelable then reaches this
     * CREATOR to build the contact.
     */
    public static final Creator<BeansCustomerEmergencyContact> CREATOR = new Creator<BeansCustomerEmergencyContact>() {
        @Override
        public BeansCustomerEmergencyContact createFromParcel(final Parcel source) {
            return new BeansCustomerEmergencyContact(source);
        }

        @Override
        public BeansCustomerEmergencyContact[] newArray(final int size) {
            return new BeansCustomerEmergencyContact[size];
        }
    };
}
