/*
 * Declares one void method that receives its results as a single plain String.
 */
package com.belronex.customer.interfaces;

public interface IHttpPaymentToken {
    void httpTokenTaskCompleted(String results);
}
