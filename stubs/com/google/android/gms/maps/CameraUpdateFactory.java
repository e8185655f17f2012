// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(target, zoom, now.tilt, now.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(now.target, now.zoom + 1, now.tilt, now.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(now.target, zoom, now.tilt, now.bearing);
            }
        };
    }

    /** Fits the bounds into the whole map, leaving padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                // Before layout this stub fits the bounds to the screen size, where the real map
                // throws IllegalStateException until it has been laid out.
                return map.fit(bounds, map.width(), map.height(), padding);
            }
        };
    }

    /** Fits the bounds into a width x height area centred on the map. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return map.fit(bounds, width, height, padding);
            }
        };
    }
}
