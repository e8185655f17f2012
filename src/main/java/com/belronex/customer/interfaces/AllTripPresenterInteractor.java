/*
 * Declares two void operations, each taking only a String id.
 */
package com.belronex.customer.interfaces;

public interface AllTripPresenterInteractor {

    void loadAllTripData(String id);

    void updateTripInfo(String id);

}
