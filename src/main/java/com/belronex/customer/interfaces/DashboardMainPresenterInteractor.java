/*
 * Declares one void operation whose single String parameter is named results.
 */
package com.belronex.customer.interfaces;

public interface DashboardMainPresenterInteractor {

    void getDriverInfo(String results);
}
