package com.belronex.customer.mapaddress;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belronex.customer.R;
import com.belronex.customer.model.BeansPickAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a human-readable address for a given Location and forwards the
 * result to the {@link android.os.ResultReceiver} passed in the intent.
 * If an address is found, sends it as text together with the parsed address.
 * Otherwise, sends an error message.
 */
public class     FetchAddressIntentService extends IntentService {

/**
 * The receiver where results are forwarded from this service.
 */
  protected ResultReceiver mReceiver;

/**
 * Calls the IntentService constructor, which takes a name for the worker thread.
 */
  public FetchAddressIntentService() {
    // Use the log tag as the worker thread name.
    super(TAG);
  }

  private static final String TAG = "FetchAddressIS";

  private BeansPickAddress locationObj;

  /**
   * Called on a worker thread for each intent passed to startService(intent).
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    // Stays empty unless a lookup step fails, so the no-address message further down is used only
    // when no exception message was set.
    String errorMessage = "";
    locationObj = null;

    // Get the receiver passed to this service through an extra.
    mReceiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");

    // Every result is sent from inside the else branch, because deliverResultToReceiver calls
    // send() on mReceiver and has no null check of its own.
    if (mReceiver == null) {
      Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
    } else {

      Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");
      // Check if no data is sent or wrong data is set

      if (location == null) {
        errorMessage = getString(R.string.no_location_data_provided);
        Log.wtf(TAG, errorMessage);
        // Result code 1 means failure and 0 means success throughout this service; the parsed
        // address and the Address are null on failure.
        deliverResultToReceiver(1, errorMessage, null, null);

      } else {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Address found using the Geocoder.
        List<Address> addresses = null;

        try {
          // Using getFromLocation() returns an array of Addresses for the area immediately
          // surrounding the given latitude and longitude. The results are a best guess and are
          // not guaranteed to be accurate.

          Log.e("Location", location.getLatitude() + "  " + location.getLongitude());

          // At most three matches are requested, but only the first one is used below.
          addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);

        } catch (IOException ioException) {
          // Catch network or other I/O issues
          errorMessage = getString(R.string.service_not_available);
          Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
          // Catch invalid latitude or longitude values
          errorMessage = getString(R.string.invalid_lat_long_used);
          Log.e(TAG, errorMessage + ". " +
              "Latitude = " + location.getLatitude() +
              ", Longitude = " +
              location.getLongitude(), illegalArgumentException);
        }

        // Handle case where no address was found
        if (addresses == null || addresses.size() == 0) {
          // Keeps the message from a caught IOException or IllegalArgumentException instead of
          // overwriting it.
          if (errorMessage.isEmpty()) {
            errorMessage = getString(R.string.no_address_found);
            Log.e(TAG, errorMessage);
          }
          deliverResultToReceiver(1, errorMessage, null, null);
        } else {
          // Address found, return it in a string

          Address address = addresses.get(0);
          ArrayList<String> addressFragments = new ArrayList<String>();
          Gson lGson = new Gson();

          // Build a single text fragment and a parsed address, only when the
          // address has more than one address line.
          if (address.getMaxAddressLineIndex() > 0) {
            // getMaxAddressLineIndex() is -1 with no lines and 0 with one, so an address with a
            // single line sends an empty text. Example: feature "12", thoroughfare "Main St",
            // locality "Springfield", postal code "12345" gives "12 Main St\nSpringfield 12345".
            // Null parts appear as "null".
            addressFragments.add(
                    address.getFeatureName()+" "+
                    address.getThoroughfare()+"\n"+
                            address.getLocality()+" "+address.getPostalCode()
            );

            try {
              JSONObject jsonObject = new JSONObject();
              jsonObject.put("street1", address.getFeatureName());
              jsonObject.put("street2", address.getThoroughfare());
              jsonObject.put("city", address.getLocality());

              jsonObject.put("region", address.getAdminArea());
              jsonObject.put("country", address.getCountryName());
              jsonObject.put("postalCode", address.getPostalCode());
              jsonObject.put("latitude", String.valueOf(address.getLatitude()));
              jsonObject.put("longitude", String.valueOf(address.getLongitude()));

              // The JSON keys must match the BeansPickAddress field names for Gson to fill them.
              // Latitude and longitude are stored as strings.
              locationObj = lGson.fromJson(jsonObject.toString(), BeansPickAddress.class);

            } catch (JSONException e) {
              e.printStackTrace();
            }

          }

          Log.i(TAG, getString(R.string.address_found));
          deliverResultToReceiver(0,
              TextUtils.join(System.getProperty("line.separator"),
                  addressFragments), locationObj,address);
        }
      }
    }
  }

  /**
   * Sends a resultCode and message to the receiver.
   */
  private void deliverResultToReceiver(int resultCode, String message, BeansPickAddress locationObj, Address addressText) {
    Bundle bundle = new Bundle();
    // The same message goes under two keys, so a receiver can read either one.
    bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
    bundle.putString("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA_NEW", message);
    bundle.putParcelable("address", locationObj);
    bundle.putParcelable("addressText", addressText);
    mReceiver.send(resultCode, bundle);
  }

}
