/*
 * Declares one void method that receives a BidInfo, with no id or status.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.model.BidInfo;

public interface IBottomSheetUpdate {
    void updateView(BidInfo bidInfo);
}
