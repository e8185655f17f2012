/*
 * Holds a discount record with an id, type, code and a nested amount. Jackson fills it from JSON,
 * Realm stores it, and as a Parcelable it can be passed between Android components. writeToParcel
 * and the Parcel constructor must walk the fields in the same order: code, id, type, then amount.
 * CREATOR is how the platform rebuilds instances, and the nested amount is rebuilt through its own
 * CREATOR.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansDiscount extends RealmObject implements Parcelable
{
    String id;

    String type;
    String code;

    BeansDiscountAmount amount;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public BeansDiscountAmount getAmount()
    {
        return amount;
    }

    public void setAmount(BeansDiscountAmount amount)
    {
        this.amount = amount;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(code);
        dest.writeString(id);
        dest.writeString(type);
        // Writes the amount's class name and contents, or a null marker when amount is null, so
        // readParcelable can hand null back.
        dest.writeParcelable(amount, flags);
    }

    /**
     * Realm and Jackson both need a public no-argument constructor.
     */
    public BeansDiscount() {}

    public BeansDiscount(Parcel in)
    {
        code = in.readString();
        id = in.readString();
        type = in.readString();
        amount = in.readParcelable(BeansDiscountAmount.class.getClassLoader());
    }

    public static final Creator<BeansDiscount> CREATOR = new Creator<BeansDiscount>()
    {
        @Override
        public BeansDiscount createFromParcel(Parcel source)
        {
            return new BeansDiscount(source);
        }

        @Override
        public BeansDiscount[] newArray(int size)
        {
            return new BeansDiscount[size];
        }
    };
}
