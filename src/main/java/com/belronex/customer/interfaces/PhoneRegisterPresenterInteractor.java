/*
 * Declares one void operation that takes a PasscodeModel and no id.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.registration.PasscodeModel;

public interface PhoneRegisterPresenterInteractor {

    void sendPasscode(PasscodeModel passcodeModel);
}
