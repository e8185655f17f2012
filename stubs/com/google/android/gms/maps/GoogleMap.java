// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap, without a renderer. It
// keeps its markers and camera, works out the visible region with the Web Mercator projection for
// the size of its view (the screen's before layout), and calls the app's listeners: each camera
// move (all are the app's) reports move started (REASON_DEVELOPER_ANIMATION) and idle, then change
// (posted to the main thread), and a click on the map's view is a map click at the camera target.
// No info windows are drawn, so the info window listener is never called.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float maxZoom = 21f;
    private View view;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    void setView(View view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null)
                    mapClickListener.onMapClick(camera.target);
            }
        });
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /** Nothing is drawn, so the map type and the my-location layer change nothing. */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes the markers; the camera stays. */
    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(this);
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, next.zoom));
        if (cameraMoveStartedListener != null)
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        // As the real map reports a change once the frame is drawn, the change listener is told
        // on the main thread after the move (a listener set right after the move hears it too).
        final CameraPosition moved = camera;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null)
                    cameraChangeListener.onCameraChange(moved);
            }
        });
        if (cameraIdleListener != null)
            cameraIdleListener.onCameraIdle();
    }

    /** Without frames to draw, an animation ends as soon as it starts. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null)
            callback.onFinish();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public Projection getProjection() {
        double scale = worldSize(camera.zoom);
        double halfWidth = width() / 2.0 / scale;
        double halfHeight = height() / 2.0 / scale;
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double south = lat(Math.min(1, y + halfHeight));
        double north = lat(Math.max(0, y - halfHeight));
        LatLngBounds bounds = halfWidth >= 0.5
                ? new LatLngBounds(new LatLng(south, -180), new LatLng(north, Math.nextDown(180.0)))
                : new LatLngBounds(new LatLng(south, lng(x - halfWidth)), new LatLng(north, lng(x + halfWidth)));
        return new Projection(new VisibleRegion(bounds));
    }

    /** The camera that shows the bounds in a width x height area, padding pixels inside each edge. */
    CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = x(bounds.southwest.longitude);
        double east = x(bounds.northeast.longitude);
        if (east < west)
            east += 1;
        double north = y(bounds.northeast.latitude);
        double south = y(bounds.southwest.latitude);
        double tile = worldSize(0);
        double zoom = Math.min(log2(Math.max(width - 2 * padding, 1) / (tile * (east - west))),
                log2(Math.max(height - 2 * padding, 1) / (tile * (south - north))));
        LatLng target = new LatLng(lat((north + south) / 2), lng((west + east) / 2));
        return new CameraPosition(target, (float) zoom, camera.tilt, camera.bearing);
    }

    int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return (view != null ? view.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    /** Width of the whole world in pixels: 256 dp at zoom 0, doubling with each zoom level. */
    private double worldSize(float zoom) {
        return 256 * metrics().density * Math.pow(2, zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    // Web Mercator, with x and y running from 0 to 1 across the world (y from north to south).
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double lng(double x) {
        return x * 360 - 180;
    }

    private static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
