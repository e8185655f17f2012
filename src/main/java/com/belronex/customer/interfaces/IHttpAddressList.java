/*
 * Declares one void method that receives a java.util.ArrayList of BeansPickAddress, not a general
 * List.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansPickAddress;

import java.util.ArrayList;

public interface IHttpAddressList {
    void httpAddressListTaskCompleted(ArrayList<BeansPickAddress> results);
}
