/*
 * Declares one void method that takes an int named status and a String id.
 */
package com.belronex.customer.interfaces;

public interface IHttpDeleteVehicle {
    void deleteVehicle(int status,String id);
}
