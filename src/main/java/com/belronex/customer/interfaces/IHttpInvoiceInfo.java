/*
 * Declares one void method whose only argument is a BeansInvoicesMain.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansInvoicesMain;

public interface IHttpInvoiceInfo {
    void httpInvoiceInfoTaskCompleted(BeansInvoicesMain results);
}
