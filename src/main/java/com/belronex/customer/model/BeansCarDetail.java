/*
 * Plain holder for a car name, a licence string and an int image value, each with a getter and a
 * setter.
 */
package com.belronex.customer.model;

public class BeansCarDetail {

    String strCarName;
    String strLicence;
    /**
     * The int defaults to 0 until setImage is called.
     */
    int image;

    public String getStrCarName() {
        return strCarName;
    }

    public void setStrCarName(String strCarName) {
        this.strCarName = strCarName;
    }

    public String getStrLicence() {
        return strLicence;
    }

    public void setStrLicence(String strLicence) {
        this.strLicence = strLicence;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
