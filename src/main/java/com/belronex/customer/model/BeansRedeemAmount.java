package com.belronex.customer.model;

/**
 * A discount granted for a booking (referral credit or coupon): its id, its type and the amount.
 */
public class BeansRedeemAmount {

    String id;
    String discountType;
    BeansDiscountAmount amount;

    public String getId() {
        return id;
    }

    public String getDiscountType() {
        return discountType;
    }

    public BeansDiscountAmount getAmount() {
        return amount;
    }
}
