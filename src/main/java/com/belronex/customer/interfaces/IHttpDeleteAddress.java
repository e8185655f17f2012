/*
 * Declares one void method that takes an int position and a String id.
 */
package com.belronex.customer.interfaces;

public interface IHttpDeleteAddress {
    void deleteAddress(int position,String id);
}
