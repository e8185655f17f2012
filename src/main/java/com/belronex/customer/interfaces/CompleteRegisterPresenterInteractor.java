/*
 * Declares two void operations that take the String id before the model, so argument order must
 * match when implementing or calling.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.registration.CompleteRegisterModel;
import com.belronex.customer.registration.GCMUpdateModel;

public interface CompleteRegisterPresenterInteractor {

    void registerComplete(String id, CompleteRegisterModel registerCompleteModel);

    void registerGCMToken(String id, GCMUpdateModel gcmUpdateModel);
}
