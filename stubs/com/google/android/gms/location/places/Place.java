// Stand-in for Google Play services' com.google.android.gms.location.places.Place: a place offered by
// the stand-in autocomplete screen (PlaceAutocompleteActivity.PLACES) and handed back in its result.
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the Play services Place, which is an interface with further getters such as its location,
 * this class holds only an id, a name and an address.
 */
public final class Place implements Parcelable {
    private final String id;
    private final String name;
    private final String address;

    public Place(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
