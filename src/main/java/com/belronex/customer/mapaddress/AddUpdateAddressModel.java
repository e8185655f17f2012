package com.belronex.customer.mapaddress;

/**
 * Request body for adding or updating an address. customer is the customer's path
 * ("/customer/{id}"); every value is text, the coordinates too.
 */
public class AddUpdateAddressModel {
    String customer;
    String name;
    String street1;
    String street2;
    String city;
    String region;
    String country;
    String postalCode;
    String latitude;
    String longitude;

    public AddUpdateAddressModel(String customer, String name, String street1, String street2, String city,
                                 String region, String country, String postalCode, String latitude,
                                 String longitude) {
        this.customer = customer;
        this.name = name;
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.region = region;
        this.country = country;
        this.postalCode = postalCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
