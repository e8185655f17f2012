/*
 * Declares one void operation that takes an emergency-contact model followed by a String id.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.settings.EmergencyContactModel;

public interface EmergencyContactPresenterInteractor {

    void updateProfile(EmergencyContactModel emergencyContactModel, String id);

}
