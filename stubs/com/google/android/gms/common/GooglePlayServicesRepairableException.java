// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException
// (declared by PlaceAutocomplete.IntentBuilder.build; the stand-ins never need a repair).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
