/*
 * Two public entry points differ only in which fragment flag their completion callback clears.
 * Both hand off to animate, which records the marker's current position and start time and then
 * reposts one frame runnable through a Handler until the full duration has passed. Each frame
 * eases the elapsed fraction with accelerate-decelerate and feeds it to the meridian-aware linear
 * interpolator.
 */
package com.belronex.customer.pubnubloc;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides a marker to a new position over DURATION_MS on the main thread, then clears the
 * fragment's matching IS_*_ANIM flag so its updater may start the next move. The duration stays
 * below the updater's 2 s tick.
 */
public class MarkerAnimation {

    private static final long DURATION_MS = 1500;
    /**
     * Delay between frames, roughly 60 frames per second.
     */
    private static final long FRAME_MS = 16;

    public static void animateUserMarkerToGB(Marker marker, LatLng finalPosition, final GeoLocationFragment fragment) {
        animate(marker, finalPosition, new Runnable() {
            @Override
            public void run() {
                fragment.IS_USER_ANIM = false;
            }
        });
    }

    public static void animateDriverMarkerToGB(Marker marker, LatLng finalPosition, final GeoLocationFragment fragment) {
        animate(marker, finalPosition, new Runnable() {
            @Override
            public void run() {
                fragment.IS_DRIVER_ANIM = false;
            }
        });
    }

    private static void animate(final Marker marker, final LatLng finalPosition, final Runnable onEnd) {
        final LatLng startPosition = marker.getPosition();
        // With no start point the marker jumps straight to the target and the flag is still
        // cleared, so the updater is not left waiting.
        if (startPosition == null) {
            marker.setPosition(finalPosition);
            onEnd.run();
            return;
        }
        final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final long start = SystemClock.uptimeMillis();
        // The Handler binds to the calling thread's looper, so animate must be called on a thread
        // that has one, normally the main thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clamped to 1 so a late frame lands exactly on finalPosition; e.g. 750 ms in
                // gives t = 0.5, which accelerate-decelerate maps to 0.5, the midpoint.
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION_MS);
                marker.setPosition(latLngInterpolator.interpolate(interpolator.getInterpolation(t), startPosition, finalPosition));
                if (t < 1f) {
                    handler.postDelayed(this, FRAME_MS);
                } else {
                    // The flag is cleared only after the last frame has set the final position.
                    onEnd.run();
                }
            }
        });
    }
}
