/*
 * Carries a discount amount and its currency as two strings, mapped from JSON, stored by Realm and
 * made Parcelable so it can travel inside BeansDiscount. The Parcel constructor delegates to
 * readFromParcel, which must read amount and then currency to match writeToParcel.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansDiscountAmount extends RealmObject implements Parcelable
{
    /**
     * Kept as text as received, so this class does no numeric parsing or rounding.
     */
    String amount;
    String currency;

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BeansDiscountAmount() {}

    public BeansDiscountAmount(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(amount);
        dest.writeString(currency);
    }

    /**
     * Public so an existing instance can be refilled from a Parcel; reading in any other order
     * would swap amount and currency.
     */
    public void readFromParcel(Parcel in)
    {
        amount = in.readString();
        currency = in.readString();
    }

    public static final Creator<BeansDiscountAmount> CREATOR = new Creator<BeansDiscountAmount>()
    {
        @Override
        public BeansDiscountAmount createFromParcel(Parcel source)
        {
            return new BeansDiscountAmount(source);
        }

        @Override
        public BeansDiscountAmount[] newArray(int size)
        {
            return new BeansDiscountAmount[size];
        }
    };
}
