/*
 * Groups a list of BidInfo entries under a trip id that is the Realm primary key, and carries the
 * whole group through a Parcel. writeToParcel writes the list before the id, and the Parcel
 * constructor reads them back in that same order. The private BID_CREATOR rebuilds each BidInfo
 * through BidInfo's own Parcel constructor.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansRealmBidsMain extends RealmObject implements Parcelable {
    RealmList<BidInfo> bids;
    @PrimaryKey String tripId;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public RealmList<BidInfo> getBids() {
        return bids;
    }

    public void setBids(RealmList<BidInfo> bids) {
        this.bids = bids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bids);
        dest.writeString(this.tripId);
    }

    public BeansRealmBidsMain() {
    }

    public BeansRealmBidsMain(Parcel in) {
        // readTypedList fills a list it is handed, so an empty RealmList is created first. Without
        // it the read would have no list to fill.
        this.bids = new RealmList<>();
        in.readTypedList(this.bids, BID_CREATOR);
        this.tripId = in.readString();
    }

    /**
     * Used only by the Parcel constructor to build list elements. It must read each BidInfo the
     * way writeTypedList wrote it.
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

    public static final Parcelable.Creator<BeansRealmBidsMain> CREATOR = new Parcelable.Creator<BeansRealmBidsMain>() {
        @Override
        public BeansRealmBidsMain createFromParcel(Parcel source) {
            return new BeansRealmBidsMain(source);
        }

        @Override
        public BeansRealmBidsMain[] newArray(int size) {
            return new BeansRealmBidsMain[size];
        }
    };
}
