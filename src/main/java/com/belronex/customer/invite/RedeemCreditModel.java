/*
 * Holds one integer amount, which the constructor sets.
 */
package com.belronex.customer.invite;

public class RedeemCreditModel {


    int amount ;

    public RedeemCreditModel(int amount) {
        this.amount=amount;
    }
}
