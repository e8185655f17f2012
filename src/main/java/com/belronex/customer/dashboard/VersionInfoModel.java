/*
 * Holds version, user type, user id, phone type and OS version strings, each set once in the
 * constructor and visible within the package.
 */
package com.belronex.customer.dashboard;

public class VersionInfoModel {

     String version  ;
    String userType ;
    String userId ;
    String phoneType ;
    String osVersion ;

    public VersionInfoModel(String version, String userType, String userId, String phoneType, String osVersion) {
        this.version = version;
        this.userType = userType;
        this.userId = userId;
        this.phoneType = phoneType;
        this.osVersion = osVersion;
    }
}
