/*
 * Wraps the bid list of a bids response so Jackson can parse it and it can travel as one
 * Parcelable. Parceling writes the list with writeTypedList and reads each element back through
 * BidInfo's Parcel constructor.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BidsListResponse implements Parcelable {
    ArrayList<BidInfo> bids;

    public ArrayList<BidInfo> getBids() {
        return bids;
    }

    public void setBids(ArrayList<BidInfo> bids) {
        this.bids = bids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count, then each BidInfo through its own writeToParcel.
        dest.writeTypedList(bids);
    }

    public BidsListResponse() {
    }

    public BidsListResponse(Parcel source) {
        // A fresh list is always created here, so bids is non-null after unparceling.
        bids = new ArrayList<BidInfo>();
        source.readTypedList(bids, BID_CREATOR);
    }

    /**
     * Element creator passed to readTypedList; it must read the layout BidInfo.writeToParcel
     * produces.
     */
    private static final Parcelable.Creator<BidInfo> BID_CREATOR = new Parcelable.Creator<BidInfo>() {
        @Override
        public BidInfo createFromParcel(Parcel source) {
            return new BidInfo(source);
        }
        @Override
        public BidInfo[] newArray(int size) {
            return new BidInfo[size];
        }
    };

    public static final Parcelable.Creator<BidsListResponse> CREATOR = new Parcelable.Creator<BidsListResponse>() {
        @Override
        public BidsListResponse createFromParcel(Parcel source) {
            return new BidsListResponse(source);
        }
        @Override
        public BidsListResponse[] newArray(int size) {
            return new BidsListResponse[size];
        }
    };
}
