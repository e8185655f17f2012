package com.belronex.customer.registration;

/**
 * Request body for completing a registration: the customer's names and email address.
 */
public class CompleteRegisterModel {
    String firstName;
    String lastName;
    String emailAddress;

    public CompleteRegisterModel(String firstName, String lastName, String emailAddress) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
    }
}
