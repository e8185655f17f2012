/*
 * Holds a projected income as an amount string and a currency string, stored through Realm and
 * passable as an Android Parcelable. Getters, setters, writeToParcel and the Parcel constructor
 * all go through the realmGet$ and realmSet$ accessors rather than the fields. A RealmObjectProxy
 * subclass's overrides therefore apply on every path, and the parcel format is amount, then
 * currency.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.BeansProjectedIncomeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BeansProjectedIncome extends RealmObject implements Parcelable, BeansProjectedIncomeRealmProxyInterface {

    /**
     * The amount is kept as text, not a number, so any parsing or rounding happens wherever it is
     * read.
     */
    String amount, currency;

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

    public BeansProjectedIncome() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Injection comes first so that, on a proxy instance, the realmSet$ calls below already have
     * their context. The reads must stay amount, then currency, to match writeToParcel.
     */
    public BeansProjectedIncome(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$amount(in.readString());
        realmSet$currency(in.readString());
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

    public static final Parcelable.Creator<BeansProjectedIncome> CREATOR = new Parcelable.Creator<BeansProjectedIncome>() {
        @Override
        public BeansProjectedIncome createFromParcel(Parcel source) {
            return new BeansProjectedIncome(source);
        }

        @Override
        public BeansProjectedIncome[] newArray(int size) {
            return new BeansProjectedIncome[size];
        }
    };
}
