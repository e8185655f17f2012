/*
 * Declares one void method that receives the duration as a String, not a number.
 */
package com.belronex.customer.interfaces;

public interface IHttpDuration {
    void durationToUser(String duration);
}
