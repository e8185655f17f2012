/*
 * Declares one void method that takes an int position as its only argument.
 */
package com.belronex.customer.interfaces;

public interface INavigateToMaps {
    void preValidationMaps(int position);
}
