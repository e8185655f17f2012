/*
 * Realm model that pairs a trip id with a bid count and an unread counter, and can be passed in a
 * Parcel. The parcel constructor and writeToParcel must use the same order and types. Both
 * constructors inject the Realm context when the instance is a proxy subclass.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.BeansBidCountRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BeansBidCount extends RealmObject implements Parcelable, BeansBidCountRealmProxyInterface {

  String tripId;
  String bidCount;
  /**
   * An int, so it defaults to 0 and is written to the Parcel as an int, not as a string.
   */
  int unreadCount;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Two strings are written before the int; reading them back in any other order or type would
    // mix up the values.
    dest.writeString(realmGet$tripId());
    dest.writeString(realmGet$bidCount());
    dest.writeInt(realmGet$unreadCount());
  }

  public BeansBidCount() {
    // Realm proxies need their object context injected before use.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Created from CREATOR with new, so the instanceof check is false and this yields an unmanaged
   * copy.
   */
  public BeansBidCount(Parcel source) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$tripId(source.readString());
    realmSet$bidCount(source.readString());
    realmSet$unreadCount(source.readInt());
  }

  /**
   * Android uses this CREATOR to rebuild objects and arrays from a Parcel.
   */
  public static final Parcelable.Creator<BeansBidCount> CREATOR = new Parcelable.Creator<BeansBidCount>() {

    @Override
    public BeansBidCount createFromParcel(Parcel source) {
      return new BeansBidCount(source);
    }

    @Override
    public BeansBidCount[] newArray(int size) {
      return new BeansBidCount[size];
    }
  };

  @Override
  public String realmGet$bidCount() {
    return bidCount;
  }

  @Override
  public String realmGet$tripId() {
    return tripId;
  }

  @Override
  public int realmGet$unreadCount() {
    return unreadCount;
  }

  @Override
  public void realmSet$bidCount(String bidCount) {
    this.bidCount = bidCount;
  }

  @Override
  public void realmSet$tripId(String tripId) {
    this.tripId = tripId;
  }

  @Override
  public void realmSet$unreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
  }
}
