/*
 * Declares one void operation that takes only a String id.
 */
package com.belronex.customer.interfaces;

public interface InvitePresenterInteractor {

    void getDriverInfo(String id);
}
