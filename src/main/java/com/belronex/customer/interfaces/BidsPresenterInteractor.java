/*
 * Declares one void operation that takes a String id and returns nothing.
 */
package com.belronex.customer.interfaces;

public interface BidsPresenterInteractor {
    void getBidsList(String id);
}
