/*
 * Declares three void operations; getVersionInfo takes only a model, while the other two also take
 * a String id after the model.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.dashboard.GCMRegisterModel;
import com.belronex.customer.dashboard.RatingRequestModel;
import com.belronex.customer.dashboard.VersionInfoModel;

public interface DashboardPresenterInteractor {

    void getVersionInfo(VersionInfoModel mVersion);

    void registerGCM(GCMRegisterModel mGcmRegisterModel, String id);

    void ratingRequest(RatingRequestModel mRatingRequestModel, String id);

}
