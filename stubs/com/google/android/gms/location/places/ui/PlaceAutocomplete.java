// Stand-in for Google Play services' com.google.android.gms.location.places.ui.PlaceAutocomplete:
// IntentBuilder.build opens PlaceAutocompleteActivity (when the device has Google Play services),
// and getPlace reads the chosen Place back from that screen's result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;

    static final String EXTRA_PLACE = "com.google.android.gms.location.places.ui.PLACE";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    /** The stand-in screen offers every place it has, so mode, bias and filter narrow nothing. */
    public static class IntentBuilder {
        public IntentBuilder(int mode) {
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            if (status != ConnectionResult.SUCCESS)
                throw new GooglePlayServicesNotAvailableException(status);
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }
}
