/*
 * Plain holder pairing a reason text with a selected flag. Unlike the other classes here it is not
 * Parcelable.
 */
package com.belronex.customer.model;

public class BeansRejectTrips {

    String strReason;
    boolean isSelected;

    public String getStrReason() {
        return strReason;
    }

    public void setStrReason(String strReason) {
        this.strReason = strReason;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
