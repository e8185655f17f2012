/*
 * Starts GPS location updates when the service is created and stops them when it is destroyed.
 * While it runs, it posts an Events message on GlobalBus each time the GPS provider is switched on
 * or off. If the location permission is missing, the request throws a SecurityException that is
 * caught and printed, so the service keeps running with no updates.
 */
package com.belronex.customer.mapaddress;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.belronex.customer.R;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;

public class GPSListenerService extends Service implements LocationListener {
  private  String PERM_GPS= "GPS";
  private  String PERM_NTWRK = "Network Provider";
  private static final int TWO_MINUTES = 1000 * 60 * 2;
  private String provider;
  private LocationManager locationManager;
  public static final String  BROADCAST_ACTION = "LOCATION_UPDATE";
  Intent intent;
  @Override
  public void onDestroy() {
    // Unregisters this listener so no location callbacks reach the service after it is gone; this
    // relies on onCreate having set locationManager.
    locationManager.removeUpdates(this);
    super.onDestroy();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    intent = new Intent(BROADCAST_ACTION);
    locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
    try{
      // Minimum interval is 1000 ms and minimum distance is 0 m, so fixes are delivered even when
      // the device has not moved.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,0,this);
    }catch (SecurityException exception){
      exception.printStackTrace();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind to this service; it can only be started.
    return null;
  }

  @Override
  public void onLocationChanged(Location location) {

  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public void onProviderEnabled(String provider) {
   // Only the GPS provider triggers a bus event; enabling the network provider posts nothing.
   if(provider.equals(LocationManager.GPS_PROVIDER)){
     GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_active_provider),"",null));
   }
  }

  @Override
  public void onProviderDisabled(String provider) {
    if(provider.equals(LocationManager.GPS_PROVIDER)){
      GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_unactive_provider),"",null));
    }
    // Unlike the event above, this log line is written for every disabled provider, not only GPS.
    Log.e("Provider Enabled","disabled" +provider);
  }

}
