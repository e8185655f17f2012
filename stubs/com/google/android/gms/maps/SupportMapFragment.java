// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment, as a support
// library (android.support.v4) fragment. Its view is a plain layout with no renderer; getMapAsync
// hands the app the stand-in GoogleMap on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout mapView = new FrameLayout(context);
        // The app finds the built-in my-location button as the view with id 2 next to the view
        // with id 1, and places it with RelativeLayout rules: both are empty placeholders here.
        RelativeLayout controls = new RelativeLayout(context);
        View controlsAnchor = new View(context);
        controlsAnchor.setId(1);
        View myLocationButton = new View(context);
        myLocationButton.setId(2);
        controls.addView(controlsAnchor, new RelativeLayout.LayoutParams(0, 0));
        controls.addView(myLocationButton, new RelativeLayout.LayoutParams(0, 0));
        mapView.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        map.setView(mapView);
        return mapView;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
