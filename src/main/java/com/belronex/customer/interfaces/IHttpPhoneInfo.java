/*
 * Declares one void method whose only argument is a BeansPhoneDetail.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansPhoneDetail;

public interface IHttpPhoneInfo {
    void httpPhoneInfoTaskCompleted(BeansPhoneDetail results);
}
