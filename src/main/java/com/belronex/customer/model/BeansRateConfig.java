/*
 * Holds maximum, suggested and minimum hourly rates as ints and passes them between Android
 * components as a Parcelable.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansRateConfig implements Parcelable {

    /**
     * No relation between the three rates is enforced: the setters accept any int, so a minimum
     * above the maximum is stored as given, and unset values stay 0.
     */
    int maximumHourlyRate, suggestedHourlyRate, minimumHourlyRate;

    public int getMinimumHourlyRate() {
        return minimumHourlyRate;
    }

    public void setMinimumHourlyRate(int minimumHourlyRate) {
        this.minimumHourlyRate = minimumHourlyRate;
    }

    public int getMaximumHourlyRate() {
        return maximumHourlyRate;
    }

    public void setMaximumHourlyRate(int maximumHourlyRate) {
        this.maximumHourlyRate = maximumHourlyRate;
    }

    public int getSuggestedHourlyRate() {
        return suggestedHourlyRate;
    }

    public void setSuggestedHourlyRate(int suggestedHourlyRate) {
        this.suggestedHourlyRate = suggestedHourlyRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds maximum, suggested and minimum as three ints, and the Parcel
        // constructor reads them in that order. A parcel of 30, 20, 10 therefore gives maximum 30,
        // suggested 20 and minimum 10.
        dest.writeInt(this.maximumHourlyRate);
        dest.writeInt(this.suggestedHourlyRate);
        dest.writeInt(this.minimumHourlyRate);
    }

    public BeansRateConfig() {
    }

    public BeansRateConfig(Parcel in) {
        this.maximumHourlyRate = in.readInt();
        this.suggestedHourlyRate = in.readInt();
        this.minimumHourlyRate = in.readInt();
    }

    public static final Parcelable.Creator<BeansRateConfig> CREATOR = new Parcelable.Creator<BeansRateConfig>() {
        @Override
        public BeansRateConfig createFromParcel(Parcel source) {
            return new BeansRateConfig(source);
        }

        @Override
        public BeansRateConfig[] newArray(int size) {
            return new BeansRateConfig[size];
        }
    };
}
