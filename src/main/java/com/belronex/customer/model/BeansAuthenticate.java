package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to the passcode check: the customer's URL (its last path segment is the customer id),
 * the user id used in later paths, and the API key.
 */
public class BeansAuthenticate implements Parcelable {

    String url;
    String userId;
    String apiKey;

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getApiKey() {
        return apiKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.url);
        dest.writeString(this.userId);
        dest.writeString(this.apiKey);
    }

    public BeansAuthenticate() {
    }

    public BeansAuthenticate(Parcel in) {
        this.url = in.readString();
        this.userId = in.readString();
        this.apiKey = in.readString();
    }

    public static final Parcelable.Creator<BeansAuthenticate> CREATOR = new Parcelable.Creator<BeansAuthenticate>() {
        @Override
        public BeansAuthenticate createFromParcel(Parcel source) {
            return new BeansAuthenticate(source);
        }

        @Override
        public BeansAuthenticate[] newArray(int size) {
            return new BeansAuthenticate[size];
        }
    };
}
