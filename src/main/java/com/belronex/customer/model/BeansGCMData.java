/*
 * Carries the fields of a push message as nine strings mapped from JSON by name: text, type,
 * channel, time, user and driver names and images, and an offline alert. It is passed between
 * components as a Parcelable. The Parcel constructor delegates to readFromParcel, which must
 * consume the nine strings in exactly the order writeToParcel emits them. Every field is a String,
 * including time, so this class does no parsing or validation.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansGCMData implements Parcelable
{
    /**
     * Declaration order differs from the parcel order below; only the write and read sequences
     * must agree, not this list.
     */
    String msg;
    String type;
    String channel;
    String time;
    String strUserImage;
    String strDriverImage;
    String strDriverName;
    String strUserName;
    String strOfflineAlert;

    public String getStrDriverName()
    {
        return strDriverName;
    }

    public void setStrDriverName(String strDriverName)
    {
        this.strDriverName = strDriverName;
    }

    public String getStrUserName()
    {
        return strUserName;
    }

    public void setStrUserName(String strUserName)
    {
        this.strUserName = strUserName;
    }

    public String getStrOfflineAlert()
    {
        return strOfflineAlert;
    }

    public void setStrOfflineAlert(String strOfflineAlert)
    {
        this.strOfflineAlert = strOfflineAlert;
    }

    public String getStrDriverImage()
    {
        return strDriverImage;
    }

    public void setStrDriverImage(String strDriverImage)
    {
        this.strDriverImage = strDriverImage;
    }

    public String getStrUserImage()
    {
        return strUserImage;
    }

    public void setStrUserImage(String strUserImage)
    {
        this.strUserImage = strUserImage;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BeansGCMData() {}

    public BeansGCMData(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(msg);
        dest.writeString(type);
        dest.writeString(channel);
        dest.writeString(time);
        dest.writeString(strUserImage);
        dest.writeString(strDriverImage);
        // User name is written before driver name, even though the getters list driver first.
        // readFromParcel mirrors this order, and reordering only one side would swap the two names
        // on the receiving end.
        dest.writeString(strUserName);
        dest.writeString(strDriverName);
        dest.writeString(strOfflineAlert);
    }

    /**
     * Public so a caller can refill an existing instance; it overwrites all nine fields starting
     * from the parcel's current position.
     */
    public void readFromParcel(Parcel in)
    {
        msg = in.readString();
        type = in.readString();
        channel = in.readString();
        time = in.readString();
        strUserImage = in.readString();
        strDriverImage = in.readString();
        strUserName = in.readString();
        strDriverName = in.readString();
        strOfflineAlert = in.readString();
    }

    public static final Creator<BeansGCMData> CREATOR = new Creator<BeansGCMData>()
    {
        @Override
        public BeansGCMData createFromParcel(Parcel source)
        {
            return new BeansGCMData(source);
        }

        @Override
        public BeansGCMData[] newArray(int size)
        {
            return new BeansGCMData[size];
        }
    };
}
