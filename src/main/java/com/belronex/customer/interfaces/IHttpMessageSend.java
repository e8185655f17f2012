/*
 * Declares one void method that receives its results as a plain String.
 */
package com.belronex.customer.interfaces;

public interface IHttpMessageSend {

    void httpMessageSendTaskCompleted(String results);
}
