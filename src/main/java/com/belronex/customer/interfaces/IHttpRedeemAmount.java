/*
 * Declares one void method whose only argument is a BeansRedeemAmount.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BeansRedeemAmount;

public interface IHttpRedeemAmount {
    void httpAmountTaskCompleted(BeansRedeemAmount results);
}
