/*
 * Wraps one BeansVehicleSelf link in the field self, and Jackson ignores any unknown JSON keys
 * because of the class annotation. For parcelling, self is written as a nested Parcelable, and the
 * Parcel constructor calls readFromParcel to rebuild it.
 */
package com.belronex.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansVehicleLinks implements Parcelable {

    BeansVehicleSelf     self;

    public BeansVehicleSelf getSelf() {
        return self;
    }

    public void setSelf(BeansVehicleSelf self) {
        this.self = self;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeansVehicleLinks> CREATOR = new Creator<BeansVehicleLinks>() {
        @Override
        public BeansVehicleLinks createFromParcel(Parcel in) {
            return new BeansVehicleLinks(in);
        }

        @Override
        public BeansVehicleLinks[] newArray(int size) {
            return new BeansVehicleLinks[size];
        }
    };

    public BeansVehicleLinks(){

    }

    public BeansVehicleLinks(Parcel in){
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the nested object's class name before its contents, or a null
        // marker when self is null.
        dest.writeParcelable(self, flags);
    }

    public void readFromParcel(Parcel in){
        // BeansVehicleSelf's class loader lets readParcelable load the class named in the parcel
        // and call its CREATOR; a null marker yields null.
        self     = in.readParcelable(BeansVehicleSelf.class.getClassLoader());
    }
}
