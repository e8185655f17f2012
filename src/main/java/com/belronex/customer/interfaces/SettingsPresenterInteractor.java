/*
 * Declares one void operation whose single String parameter is named message, not id.
 */
package com.belronex.customer.interfaces;

public interface SettingsPresenterInteractor {

    void getDriverInfo(String message);
}
