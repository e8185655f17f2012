/*
 * Declares one void method whose only argument is a BeansPromotionalInfo.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansPromotionalInfo;

public interface IHttpPromotionalInfo {
    void httpPromotionalInfoCompleted(BeansPromotionalInfo results);

}
