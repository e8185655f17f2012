/*
 * Carries an amount string and an error string through a Parcel, in that order. The Parcel
 * constructor and any caller refilling an existing instance both go through readFromParcel, so the
 * read order lives in one place.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeansRegisterResponse implements Parcelable {
    String amount, error;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BeansRegisterResponse() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amount);
        dest.writeString(this.error);

    }


    public BeansRegisterResponse(Parcel in) {
       readFromParcel(in);
    }

    /**
     * Overwrites both fields. It must read amount before error to mirror writeToParcel, and it can
     * be called on an existing object to refill it.
     */
    public void readFromParcel(Parcel in)
    {
        amount = in.readString();
        error = in.readString();

    }

    public static final Parcelable.Creator<BeansRegisterResponse> CREATOR = new Parcelable.Creator<BeansRegisterResponse>() {
        @Override
        public BeansRegisterResponse createFromParcel(Parcel source) {
            return new BeansRegisterResponse(source);
        }

        @Override
        public BeansRegisterResponse[] newArray(int size) {
            return new BeansRegisterResponse[size];
        }
    };
}
