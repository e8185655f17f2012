/*
 * Request body holding a single referral API key string.
 */
package com.belronex.customer.registration;

public class ReferralUpdateModel {
    String referralApiKey;
    public ReferralUpdateModel(String apiKey) {
        referralApiKey = apiKey;
    }
}
