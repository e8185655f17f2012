package com.belronex.customer.mapaddress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A SupportMapFragment whose map view sits inside a TouchableWrapper, so double taps and pinches
 * on the map are reported (GlobalBus and local broadcasts) to the screen that holds it.
 */
public class CustomMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper touchableWrapper = new TouchableWrapper(getActivity());
        if (mapView != null) {
            touchableWrapper.addView(mapView);
        }
        return touchableWrapper;
    }
}
