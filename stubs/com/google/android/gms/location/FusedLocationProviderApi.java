// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi:
// locations come from Android's LocationManager (the GPS provider, else the network provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /** A null looper means the calling thread's. Asking again with the same callback replaces the request. */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                                                        final LocationCallback callback, Looper looper) {
        LocationManager manager = manager(client);
        removeLocationUpdates(client, callback);
        // High accuracy uses GPS only while GPS is enabled, and every other case asks the network
        // provider. The returned status carries code 0 whatever state the provider is in.
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener listener = new LocationListener() {
            private int left = request.numUpdates;

            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(callback) != this)
                    return; // a fix queued before removal
                if (--left <= 0)
                    removeLocationUpdates(client, callback);
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        manager.requestLocationUpdates(provider, request.interval, 0f, listener,
                looper != null ? looper : Looper.myLooper());
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null)
            manager(client).removeUpdates(listener);
        return new PendingResult<>(new Status(0));
    }
}
