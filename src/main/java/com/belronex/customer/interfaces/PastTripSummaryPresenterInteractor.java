/*
 * Declares two void operations, each taking only a String id.
 */
package com.belronex.customer.interfaces;

public interface PastTripSummaryPresenterInteractor {

    void  loadInvoiceInfo(String id);

    void sendReceipt(String id);
}
