package com.belronex.customer.profile;

/**
 * Request body for a profile update: the customer's names and email address.
 */
public class ProfileModel {
    String firstName;
    String lastName;
    String emailAddress;

    public ProfileModel(String firstName, String lastName, String emailAddress) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
    }
}
