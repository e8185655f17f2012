/*
 * Holds an amount and a currency, both strings, as a Realm-storable object with no primary key.
 * Jackson can read it from JSON, ignoring unknown properties, and Android can pass it in a Parcel.
 * Amount is always written and read before currency.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansTotal extends RealmObject implements Parcelable {
    String amount;
    String currency;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amount);
        dest.writeString(this.currency);
    }

    /**
     * Realm and Jackson create instances through this no-argument constructor.
     */
    public BeansTotal() {
    }

    public BeansTotal(Parcel in) {
        // This mirrors writeToParcel's order. Reading currency first would swap the two values.
        this.amount = in.readString();
        this.currency = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild a BeansTotal from a Parcel.
     */
    public static final Parcelable.Creator<BeansTotal> CREATOR = new Parcelable.Creator<BeansTotal>() {
        @Override
        public BeansTotal createFromParcel(Parcel source) {
            return new BeansTotal(source);
        }

        @Override
        public BeansTotal[] newArray(int size) {
            return new BeansTotal[size];
        }
    };
}
