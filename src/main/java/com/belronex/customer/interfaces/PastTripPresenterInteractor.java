/*
 * Declares one void operation that takes a String id plus an int page number and an int page size.
 */
package com.belronex.customer.interfaces;

public interface PastTripPresenterInteractor {

    void loadPastTripData(String id, int currentPage, int pageSize);

}
