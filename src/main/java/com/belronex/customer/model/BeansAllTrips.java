/*
 * Plain holder for one trip entry: an address, a start value, a time, a URL and two numeric type
 * codes, each with a getter and setter.
 */
package com.belronex.customer.model;

public class BeansAllTrips {

    /**
     * Both codes are longs and default to 0 until set, while the string fields default to null.
     */
    long positionType,tripType;
    String strAddress;
    String strStart;
    String strTime;
    String strUrl;

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrStart() {
        return strStart;
    }

    public void setStrStart(String strStart) {
        this.strStart = strStart;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public long getTripType() {
        return tripType;
    }

    public void setTripType(long tripType) {
        this.tripType = tripType;
    }

    public long getPositionType() {
        return positionType;
    }

    public void setPositionType(long positionType) {
        this.positionType = positionType;
    }
}
