/*
 * Holds a projected trip cost as amount and currency strings, in the same shape as the projected
 * income model, persisted through Realm and passed between components as a Parcelable. Every read
 * and write, parcel ones included, goes through the realmGet$ and realmSet$ accessors, so a
 * RealmObjectProxy subclass's overrides stay in the path. Both constructors inject the object
 * context first when the instance is a proxy.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.BeansProjectedTripCostRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BeansProjectedTripCost extends RealmObject implements Parcelable,
        BeansProjectedTripCostRealmProxyInterface {

    String amount, currency;

    /**
     * Rebuilds an object from a parcel written by writeToParcel, where the first string becomes
     * the amount and the second the currency. For example, a parcel holding "12.50" then "EUR"
     * yields amount "12.50" and currency "EUR".
     */
    public BeansProjectedTripCost(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$amount(in.readString());
        realmSet$currency(in.readString());
    }

    public BeansProjectedTripCost() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAmount() {
        return realmGet$amount();
    }

    public void setAmount(String amount) {
        realmSet$amount(amount);
    }

    public String getCurrency() {
        return realmGet$currency();
    }

    public void setCurrency(String currency) {
        realmSet$currency(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$amount());
        dest.writeString(realmGet$currency());
    }

    @Override
    public String realmGet$amount() {
        return amount;
    }

    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public void realmSet$amount(String amount) {
        this.amount = amount;
    }

    @Override
    public void realmSet$currency(String currency) {
        this.currency = currency;
    }


    public static final Parcelable.Creator<BeansProjectedTripCost> CREATOR = new Parcelable.Creator<BeansProjectedTripCost>() {
        @Override
        public BeansProjectedTripCost createFromParcel(Parcel source) {
            return new BeansProjectedTripCost(source);
        }

        @Override
        public BeansProjectedTripCost[] newArray(int size) {
            return new BeansProjectedTripCost[size];
        }
    };
}
