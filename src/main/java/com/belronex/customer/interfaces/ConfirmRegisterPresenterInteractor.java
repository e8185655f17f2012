/*
 * Declares three void operations: two take one model each and no id, while referralUpdate takes
 * two Strings.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.registration.ConfirmPasscodeModel;
import com.belronex.customer.registration.PasscodeModel;

public interface ConfirmRegisterPresenterInteractor {

    void sendPasscode(PasscodeModel passcodeModel);

    void verifyPasscode(ConfirmPasscodeModel confirmPasscodeModel);

    /**
     * Both parameters are Strings, so swapping referralCode and userId still compiles.
     */
    void referralUpdate(String referralCode, String userId);
}
