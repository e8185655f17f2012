/*
 * Holds display values for one trip as plain fields with getters and setters. Unlike the trip
 * aggregate beside it, it is neither a Realm object nor Parcelable. Nothing is parsed or
 * validated: the str-prefixed fields carry text as given, and the two public ints can be set
 * directly or through their setters.
 */
package com.belronex.customer.model;

public class BeansTripsData {

    /**
     * With no constructor declared, the numeric fields start at 0 and the strings at null until a
     * setter assigns them.
     */
    public int carImage;
    public int driverImage;
    /**
     * Stored as a long with no range check, so any value passed to setTripType is kept as is.
     */
    long tripType;
    String strDate;
    String strStartTime;
    String strEndTime;
    String strAddress;
    String strCarName;
    String strLicencePlate;
    String strDuration;

    public int getCarImage() {
        return carImage;
    }

    public void setCarImage(int carImage) {
        this.carImage = carImage;
    }

    public int getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(int driverImage) {
        this.driverImage = driverImage;
    }

    public long getTripType() {
        return tripType;
    }

    public void setTripType(long tripType) {
        this.tripType = tripType;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrStartTime() {
        return strStartTime;
    }

    public void setStrStartTime(String strStartTime) {
        this.strStartTime = strStartTime;
    }

    public String getStrEndTime() {
        return strEndTime;
    }

    public void setStrEndTime(String strEndTime) {
        this.strEndTime = strEndTime;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrCarName() {
        return strCarName;
    }

    public void setStrCarName(String strCarName) {
        this.strCarName = strCarName;
    }

    public String getStrLicencePlate() {
        return strLicencePlate;
    }

    public void setStrLicencePlate(String strLicencePlate) {
        this.strLicencePlate = strLicencePlate;
    }

    public String getStrDuration() {
        return strDuration;
    }

    public void setStrDuration(String strDuration) {
        this.strDuration = strDuration;
    }
}
