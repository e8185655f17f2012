package com.belronex.customer.registration;

/**
 * Request body for sending a passcode
 */

public class PasscodeModel {
    String subject;
    /**
     * Subject is the full number with country code, as built by PhoneRegistrationFragment, e.g.
     * "+15551234567".
     */
    public PasscodeModel(String subject) {
        this.subject = subject;
    }
}
