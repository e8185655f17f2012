/*
 * Declares one void method that receives a single boolean flag.
 */
package com.belronex.customer.interfaces;

public interface IHttpUIUpdate {
    void updateUI(boolean isTrue);
}
