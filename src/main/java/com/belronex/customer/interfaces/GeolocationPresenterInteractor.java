/*
 * Declares two void operations; requestPresence takes the String id before its PresenceModel
 * argument.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.pubnubloc.PresenceModel;

public interface GeolocationPresenterInteractor {

    void requestPresence(String id, PresenceModel presenceModel);

    void updateTripInfo(String id);

}
