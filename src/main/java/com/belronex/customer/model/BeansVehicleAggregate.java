/*
 * Describes one vehicle with five string fields and serves three mechanisms at once. Extending
 * RealmObject lets Realm store instances, and @JsonIgnoreProperties(ignoreUnknown = true) makes
 * Jackson skip JSON keys that have no matching property instead of failing. Implementing
 * Parcelable lets an instance be passed between components: writeToParcel writes the five strings
 * in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansVehicleAggregate extends RealmObject implements Parcelable {

    String      id;
    String      name;
    String      plate;
    String      vehicleImageUrl;
    String      transmissionType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(String transmissionType) {
        this.transmissionType = transmissionType;
    }

    public String getVehicleImageUrl() {
        return vehicleImageUrl;
    }

    public void setVehicleImageUrl(String vehicleImageUrl) {
        this.vehicleImageUrl = vehicleImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeansVehicleAggregate> CREATOR = new Creator<BeansVehicleAggregate>() {
        @Override
        public BeansVehicleAggregate createFromParcel(Parcel in) {
            return new BeansVehicleAggregate(in);
        }

        @Override
        public BeansVehicleAggregate[] newArray(int size) {
            return new BeansVehicleAggregate[size];
        }
    };

    /**
     * Realm requires a public no-argument constructor on RealmObject subclasses, and Jackson uses
     * it to create an instance before filling in properties.
     */
    public BeansVehicleAggregate(){

    }

    /**
     * Reads id, name, plate, vehicleImageUrl and then transmissionType, which is exactly the order
     * writeToParcel uses. An object rebuilt here is a new unmanaged instance that belongs to no
     * Realm.
     */
    public BeansVehicleAggregate(Parcel in){
        this.id                         = in.readString();
        this.name                       = in.readString();
        this.plate                      = in.readString();
        this.vehicleImageUrl            = in.readString();
        this.transmissionType           = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.plate);
        dest.writeString(this.vehicleImageUrl);
        dest.writeString(this.transmissionType);
    }
}
