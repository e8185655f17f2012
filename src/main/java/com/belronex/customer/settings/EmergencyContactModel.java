/*
 * Request body that wraps a single emergency contact, filled by EmergencyContactFragment and sent
 * by EmergencyContactPresenter.
 */
package com.belronex.customer.settings;

public class EmergencyContactModel {

    EmergencyContactInnerModel  emergencyContact;

    public EmergencyContactInnerModel getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(EmergencyContactInnerModel emergencyContact) {
        this.emergencyContact = emergencyContact;
    }
}
