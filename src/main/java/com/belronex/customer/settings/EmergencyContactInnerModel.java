/*
 * Holds one contact's names, email address and phone number, filled by the constructor in that
 * argument order; the fields are package-private and have no accessors.
 */
package com.belronex.customer.settings;

/**
 * The emergency contact sent inside EmergencyContactModel.
 */
public class EmergencyContactInnerModel {
    String firstName;
    String lastName;
    String emailAddress;
    String phoneNumber;

    public EmergencyContactInnerModel(String firstName, String lastName, String emailAddress, String phoneNumber) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
    }
}
