/*
 * Declares one void operation that takes a coupon number as a String, then an id.
 */
package com.belronex.customer.interfaces;

public interface ReferralCouponPresenterInteractor {
    void validateCoupon(String couponNumber, String id);
}
