/*
 * Stores one address in Realm and also passes it between components as a Parcelable. Every public
 * getter and setter, and both parcel paths, go through realmGet$/realmSet$. On an unmanaged object
 * these read and write the plain fields, and a managed proxy overrides them to use the database.
 * Parceling copies the ten values out and rebuilds a new, unmanaged BeansPickAddress, so the
 * receiver gets a detached copy whose changes are not saved.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.BeansPickAddressRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A saved or picked address. Every field is text, the coordinates too. All access goes through
 * realmGet$/realmSet$ so that a managed Realm proxy can override them; the plain fields hold the
 * data while the object is unmanaged.
 */
public class BeansPickAddress extends RealmObject implements Parcelable, BeansPickAddressRealmProxyInterface {
  /**
   * id and name have getters but no public setters, so they are set only through realmSet$ or the
   * Parcel constructor.
   */
  String id;
  String name;
  String street1;
  String street2;
  String city;
  String region;
  String postalCode;
  String country;
  /**
   * The coordinates are strings, so callers must parse them before placing them on a map, and a
   * null or non-numeric value has to be handled there.
   */
  String latitude;
  String longitude;

  /**
   * Going through realmGet$ rather than the field matters because a managed proxy's own fields
   * stay unset, and reading them directly would return null.
   */
  public String getId() {
    return realmGet$id();
  }

  public String getName() {
    return realmGet$name();
  }

  public String getStreet1() {
    return realmGet$street1();
  }

  /**
   * Setting a field on a managed object through realmSet$ writes to the database, and the
   * framework expects that to happen inside a write transaction.
   */
  public void setStreet1(String street1) {
    realmSet$street1(street1);
  }

  public String getStreet2() {
    return realmGet$street2();
  }

  public void setStreet2(String street2) {
    realmSet$street2(street2);
  }

  public String getCity() {
    return realmGet$city();
  }

  public void setCity(String city) {
    realmSet$city(city);
  }

  public String getRegion() {
    return realmGet$region();
  }

  public void setRegion(String region) {
    realmSet$region(region);
  }

  public String getPostalCode() {
    return realmGet$postalCode();
  }

  public void setPostalCode(String postalCode) {
    realmSet$postalCode(postalCode);
  }

  public String getCountry() {
    return realmGet$country();
  }

  public void setCountry(String country) {
    realmSet$country(country);
  }

  public String getLatitude() {
    return realmGet$latitude();
  }

  public void setLatitude(String latitude) {
    realmSet$latitude(latitude);
  }

  public String getLongitude() {
    return realmGet$longitude();
  }

  public void setLongitude(String longitude) {
    realmSet$longitude(longitude);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the reads in BeansPickAddress(Parcel).
    dest.writeString(realmGet$id());
    // Values are read through realmGet$, so a managed object writes its stored data into the
    // parcel and not its empty fields.
    dest.writeString(realmGet$name());
    dest.writeString(realmGet$street1());
    dest.writeString(realmGet$street2());
    dest.writeString(realmGet$city());
    dest.writeString(realmGet$region());
    dest.writeString(realmGet$postalCode());
    dest.writeString(realmGet$country());
    dest.writeString(realmGet$latitude());
    dest.writeString(realmGet$longitude());
  }

  public BeansPickAddress() {
    // Realm proxies need their object context injected before use.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public BeansPickAddress(Parcel source) {
    // The same context injection as the default constructor. For the plain class the check is
    // false, and the reads that follow fill the fields directly.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    // Ten reads in the order of writeToParcel, from id to longitude, and a shift in either list
    // would put each value into the wrong field.
    realmSet$id(source.readString());
    realmSet$name(source.readString());
    realmSet$street1(source.readString());
    realmSet$street2(source.readString());
    realmSet$city(source.readString());
    realmSet$region(source.readString());
    realmSet$postalCode(source.readString());
    realmSet$country(source.readString());
    realmSet$latitude(source.readString());
    realmSet$longitude(source.readString());
  }

  public static final Parcelable.Creator<BeansPickAddress> CREATOR = new Parcelable.Creator<BeansPickAddress>() {

    @Override
    public BeansPickAddress createFromParcel(Parcel source) {
      // Always builds a plain BeansPickAddress, never a proxy, so the copy is unmanaged even when
      // the sent object was managed.
      return new BeansPickAddress(source);
    }

    @Override
    public BeansPickAddress[] newArray(int size) {
      return new BeansPickAddress[size];
    }

  };

  /**
   * These bodies serve unmanaged objects only, because a managed proxy replaces them with database
   * access.
   */
  @Override
  public String realmGet$id() {
    return id;
  }

  @Override
  public void realmSet$id(String id) {
    this.id = id;
  }

  @Override
  public String realmGet$name() {
    return name;
  }

  @Override
  public void realmSet$name(String name) {
    this.name = name;
  }

  @Override
  public String realmGet$street1() {
    return street1;
  }

  @Override
  public void realmSet$street1(String street1) {
    this.street1 = street1;
  }

  @Override
  public String realmGet$street2() {
    return street2;
  }

  @Override
  public void realmSet$street2(String street2) {
    this.street2 = street2;
  }

  @Override
  public String realmGet$city() {
    return city;
  }

  @Override
  public void realmSet$city(String city) {
    this.city = city;
  }

  @Override
  public String realmGet$region() {
    return region;
  }

  @Override
  public void realmSet$region(String region) {
    this.region = region;
  }

  @Override
  public String realmGet$postalCode() {
    return postalCode;
  }

  @Override
  public void realmSet$postalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  @Override
  public String realmGet$country() {
    return country;
  }

  @Override
  public void realmSet$country(String country) {
    this.country = country;
  }

  @Override
  public String realmGet$latitude() {
    return latitude;
  }

  @Override
  public void realmSet$latitude(String latitude) {
    this.latitude = latitude;
  }

  @Override
  public String realmGet$longitude() {
    return longitude;
  }

  @Override
  public void realmSet$longitude(String longitude) {
    this.longitude = longitude;
  }
}
