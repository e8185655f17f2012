/*
 * Realm model for a customer's vehicle with eight string properties, which can also be passed in a
 * Parcel. Public getters and setters go through the realmGet$ and realmSet$ accessors. A Realm
 * proxy subclass can override those accessors to use managed storage, so callers get the same
 * results whether or not the object is managed. Both constructors inject the Realm object context
 * when the instance is a proxy.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.BeansAddedVehicleRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BeansAddedVehicle extends RealmObject implements Parcelable, BeansAddedVehicleRealmProxyInterface {

  /**
   * These fields hold values only when the accessors below are not overridden, as for a plain
   * unmanaged instance.
   */
  String id;
  String name;
  String plate;
  String transmissionType;
  String customerId;
  String deletedByCustomer;
  String vehicleImageUrl;
  String photo;

  /**
   * The getter delegates to the accessor rather than reading the field, so an override in a proxy
   * subclass takes effect.
   */
  public String getId() {
    return realmGet$id();
  }

  public void setId(String id) {
    realmSet$id(id);
  }

  public String getName() {
    return realmGet$name();
  }

  public void setName(String name) {
    realmSet$name(name);
  }

  public String getPlate() {
    return realmGet$plate();
  }

  public void setPlate(String plate) {
    realmSet$plate(plate);
  }

  public String getTransmissionType() {
    return realmGet$transmissionType();
  }

  public void setTransmissionType(String transmissionType) {
    realmSet$transmissionType(transmissionType);
  }

  public String getCustomerId() {
    return realmGet$customerId();
  }

  public void setCustomerId(String customerId) {
    realmSet$customerId(customerId);
  }

  public String getDeletedByCustomer() {
    return realmGet$deletedByCustomer();
  }

  public void setDeletedByCustomer(String deletedByCustomer) {
    realmSet$deletedByCustomer(deletedByCustomer);
  }

  public String getVehicleImageUrl() {
    return realmGet$vehicleImageUrl();
  }

  public void setVehicleImageUrl(String vehicleImageUrl) {
    realmSet$vehicleImageUrl(vehicleImageUrl);
  }

  public String getPhoto() {
    return realmGet$photo();
  }

  public void setPhoto(String photo) {
    realmSet$photo(photo);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writing through the accessors means a managed instance sends its stored values. The order id,
   * name, plate, transmissionType, customerId, deletedByCustomer, vehicleImageUrl, photo must
   * match the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(realmGet$id());
    dest.writeString(realmGet$name());
    dest.writeString(realmGet$plate());
    dest.writeString(realmGet$transmissionType());
    dest.writeString(realmGet$customerId());
    dest.writeString(realmGet$deletedByCustomer());
    dest.writeString(realmGet$vehicleImageUrl());
    dest.writeString(realmGet$photo());
  }

  /**
   * For an instance created with new, the instanceof check is false and the constructor does
   * nothing; only a proxy subclass gets its context injected.
   */
  public BeansAddedVehicle() {
    // Realm proxies need their object context injected before use.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  /**
   * Reads in the same order writeToParcel used. Because CREATOR calls this constructor on this
   * class directly, the result is an unmanaged copy that is not tied to any Realm.
   */
  public BeansAddedVehicle(Parcel source) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$id(source.readString());
    realmSet$name(source.readString());
    realmSet$plate(source.readString());
    realmSet$transmissionType(source.readString());
    realmSet$customerId(source.readString());
    realmSet$deletedByCustomer(source.readString());
    realmSet$vehicleImageUrl(source.readString());
    realmSet$photo(source.readString());
  }

  /**
   * Android uses this CREATOR to rebuild a vehicle from a Parcel; each result comes from the
   * Parcel constructor above.
   */
  public static final Parcelable.Creator<BeansAddedVehicle> CREATOR = new Parcelable.Creator<BeansAddedVehicle>() {

    @Override
    public BeansAddedVehicle createFromParcel(Parcel source) {
      return new BeansAddedVehicle(source);
    }

    @Override
    public BeansAddedVehicle[] newArray(int size) {
      return new BeansAddedVehicle[size];
    }

  };

  /**
   * The base accessors simply return or assign the fields; overriding them changes how every
   * getter, setter and parcel method reads or stores data.
   */
  @Override
  public String realmGet$customerId() {
    return customerId;
  }

  @Override
  public String realmGet$deletedByCustomer() {
    return deletedByCustomer;
  }

  @Override
  public String realmGet$id() {
    return id;
  }

  @Override
  public String realmGet$name() {
    return name;
  }

  @Override
  public String realmGet$photo() {
    return photo;
  }

  @Override
  public String realmGet$plate() {
    return plate;
  }

  @Override
  public String realmGet$transmissionType() {
    return transmissionType;
  }

  @Override
  public String realmGet$vehicleImageUrl() {
    return vehicleImageUrl;
  }

  @Override
  public void realmSet$customerId(String customerId) {
    this.customerId = customerId;
  }

  @Override
  public void realmSet$deletedByCustomer(String deletedByCustomer) {
    this.deletedByCustomer = deletedByCustomer;
  }

  @Override
  public void realmSet$id(String id) {
    this.id = id;
  }

  @Override
  public void realmSet$name(String name) {
    this.name = name;
  }

  @Override
  public void realmSet$photo(String photo) {
    this.photo = photo;
  }

  @Override
  public void realmSet$plate(String plate) {
    this.plate = plate;
  }

  @Override
  public void realmSet$transmissionType(String transmissionType) {
    this.transmissionType = transmissionType;
  }

  @Override
  public void realmSet$vehicleImageUrl(String vehicleImageUrl) {
    this.vehicleImageUrl = vehicleImageUrl;
  }
}
