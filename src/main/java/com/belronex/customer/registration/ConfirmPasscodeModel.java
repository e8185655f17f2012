/*
 * Request body that pairs a subject with the passcode entered for it, sent by verifyPasscode.
 */
package com.belronex.customer.registration;

/**
 * Request body for passcode verification
 */

public class ConfirmPasscodeModel {
    String subject;
    String code;
    public ConfirmPasscodeModel(String subject, String code) {
        this.subject = subject;
        this.code = code;
    }
}
