/*
 * Declares one void method whose only argument is a BeansCustomerInfoResult.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansCustomerInfoResult;

public interface IHttpCustomerInfo {
    void httpCustomerInfoTaskCompleted(BeansCustomerInfoResult results);
}
