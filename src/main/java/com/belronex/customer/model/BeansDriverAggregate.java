/*
 * Models a driver: name, email, profile image, a rating summary and a nested device record, filled
 * from JSON, stored by Realm and passed as a Parcelable. Ratings come as five per-star counts plus
 * an average kept as a string, and nothing here derives one from the other. The parcel layout is
 * device first, then the three name and email strings, then the five counts from five stars down
 * to one, then average rating, image URL and id. writeToParcel and the Parcel constructor must
 * keep that exact sequence.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansDriverAggregate extends RealmObject implements Parcelable
{
    /**
     * averageStarRating is stored as text as received, so a value like "4.5" is neither parsed nor
     * checked against the star counts.
     */
    String firstName, lastName, emailAddress, averageStarRating, driverImageUrl;

    String id;

    BeansDriverDeviceAggregate device;

    /**
     * Per-star rating counts; as primitives they stay 0 when the JSON omits them, and they can
     * never be null.
     */
    int fiveStarRatingCount,
    fourStarRatingCount,
    threeStarRatingCount,
    twoStarRatingCount,
    oneStarRatingCount;

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public int getFiveStarRatingCount()
    {
        return fiveStarRatingCount;
    }

    public void setFiveStarRatingCount(int fiveStarRatingCount)
    {
        this.fiveStarRatingCount = fiveStarRatingCount;
    }

    public int getFourStarRatingCount()
    {
        return fourStarRatingCount;
    }

    public void setFourStarRatingCount(int fourStarRatingCount)
    {
        this.fourStarRatingCount = fourStarRatingCount;
    }

    public int getThreeStarRatingCount()
    {
        return threeStarRatingCount;
    }

    public void setThreeStarRatingCount(int threeStarRatingCount)
    {
        this.threeStarRatingCount = threeStarRatingCount;
    }

    public int getTwoStarRatingCount()
    {
        return twoStarRatingCount;
    }

    public void setTwoStarRatingCount(int twoStarRatingCount)
    {
        this.twoStarRatingCount = twoStarRatingCount;
    }

    public int getOneStarRatingCount()
    {
        return oneStarRatingCount;
    }

    public void setOneStarRatingCount(int oneStarRatingCount)
    {
        this.oneStarRatingCount = oneStarRatingCount;
    }

    public String getAverageStarRating()
    {
        return averageStarRating;
    }

    public void setAverageStarRating(String averageStarRating)
    {
        this.averageStarRating = averageStarRating;
    }

    public String getDriverImageUrl()
    {
        return driverImageUrl;
    }

    public void setDriverImageUrl(String driverImageUrl)
    {
        this.driverImageUrl = driverImageUrl;
    }


    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public BeansDriverDeviceAggregate getDevice()
    {
        return device;
    }

    public void setDevice(BeansDriverDeviceAggregate device)
    {
        this.device = device;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BeansDriverAggregate() {}

    public BeansDriverAggregate(Parcel in)
    {
        // Device is read first because writeToParcel writes it first. readParcelable needs
        // BeansDriverDeviceAggregate's class loader to find that class's CREATOR, and it yields
        // null if a null device was written.
        device = in.readParcelable(BeansDriverDeviceAggregate.class.getClassLoader() );
        firstName = in.readString();
        lastName = in.readString();
        emailAddress = in.readString();
        // Counts are read from five stars down to one to match the write order; swapping two lines
        // would silently swap those counts.
        fiveStarRatingCount = in.readInt();
        fourStarRatingCount = in.readInt();
        threeStarRatingCount = in.readInt();
        twoStarRatingCount = in.readInt();
        oneStarRatingCount = in.readInt();
        averageStarRating = in.readString();
        driverImageUrl = in.readString();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here defines the parcel layout that the Parcel constructor reads back, so a
        // new field must be added at the same position in both.
        dest.writeParcelable(device, flags);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(emailAddress);
        dest.writeInt(fiveStarRatingCount);
        dest.writeInt(fourStarRatingCount);
        dest.writeInt(threeStarRatingCount);
        dest.writeInt(twoStarRatingCount);
        dest.writeInt(oneStarRatingCount);
        dest.writeString(averageStarRating);
        dest.writeString(driverImageUrl);
        dest.writeString(id);
    }

    public static final Creator<BeansDriverAggregate> CREATOR = new Creator<BeansDriverAggregate>()
    {
        @Override
        public BeansDriverAggregate createFromParcel(Parcel source)
        {
            return new BeansDriverAggregate(source);
        }

        @Override
        public BeansDriverAggregate[] newArray(int size)
        {
            return new BeansDriverAggregate[size];
        }
    };
}
