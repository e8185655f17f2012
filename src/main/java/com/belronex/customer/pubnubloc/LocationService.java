/*
 * Asks the system location manager for updates from the GPS and network providers when the service
 * is created, and stops them when it is destroyed. Every fix, whether pushed by a provider or
 * taken from a provider's cached last fix, goes through onLocationChanged, which wraps the
 * coordinates in a Bundle and hands it to the app-wide event bus. The service cannot be bound, so
 * it has to be started and stopped.
 */
package com.belronex.customer.pubnubloc;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.belronex.customer.R;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;

/**
 * Runs while the tracking map is shown and posts each fix of the customer's own position as a
 * notification_location_update event with "lat" and "lng" doubles. The last known fix is posted
 * first. Without location permission nothing is posted.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Minimum time between updates asked of each provider; the distance threshold passed with it
     * is 0, so once this time has passed any change in position qualifies.
     */
    private static final long MIN_TIME_MS = 2000;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // requestLocationUpdates and getLastKnownLocation throw SecurityException when permission
        // is missing; catching it keeps onCreate from failing.
        try {
            Location last = null;
            // A provider the device lacks is skipped, so a device with only one of the two still
            // gets updates from it.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this);
                    Location known = locationManager.getLastKnownLocation(provider);
                    // Keeps the newer cached fix by timestamp; e.g. a GPS fix at time 1000 and a
                    // network fix at 5000 make the network fix the one posted first.
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
            if (last != null) {
                // Passing the cached fix through the listener method posts it on the bus the same
                // way as a live one.
                onLocationChanged(last);
            }
        } catch (SecurityException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this listener from every provider it was registered with, so the manager
        // stops calling into a destroyed service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", location.getLatitude());
        bundle.putDouble("lng", location.getLongitude());
        // The event name comes from a string resource, so subscribers must compare against that
        // same resource to match it.
        GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_location_update), "", bundle));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
