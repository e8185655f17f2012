// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate: works out the camera
// position a move leads to, from the map's current one (CameraUpdateFactory makes them).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(GoogleMap map);
}
