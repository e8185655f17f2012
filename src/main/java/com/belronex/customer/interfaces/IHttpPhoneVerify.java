/*
 * Declares one void method that receives only an int status, with no payload.
 */
package com.belronex.customer.interfaces;

public interface IHttpPhoneVerify {
    void httpPhoneTaskCompleted(int status);
}
