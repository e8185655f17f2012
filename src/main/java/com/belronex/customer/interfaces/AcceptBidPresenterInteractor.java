/*
 * Declares three void operations, each taking a String id; two also take a request model first, so
 * nothing comes back through the call.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.invite.AcceptBidModel;
import com.belronex.customer.invite.RedeemCreditModel;

public interface AcceptBidPresenterInteractor {

    void acceptBid(AcceptBidModel acceptBidModel, String id);

    void redeemCredit(RedeemCreditModel redeemCreditModel, String id);

    /**
     * Takes only the id, with no model, unlike the two operations above.
     */
    void getPaymentToken(String id);
}
