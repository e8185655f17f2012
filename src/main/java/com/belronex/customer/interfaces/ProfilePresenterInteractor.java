/*
 * Declares three void operations, each ending with a String id; the image upload takes an OkHttp
 * RequestBody that the caller builds.
 */
package com.belronex.customer.interfaces;

import com.belronex.customer.profile.ProfileModel;

import okhttp3.RequestBody;

public interface ProfilePresenterInteractor {

    void updateProfile(ProfileModel profileModel, String id);

    void downloadProfileImage(String id);

    void addProfileImage(RequestBody image, String id);

}
