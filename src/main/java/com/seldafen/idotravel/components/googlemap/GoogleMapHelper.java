package com.seldafen.idotravel.components.googlemap;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Gets the map of a MapView and moves its camera. Once the map is ready the listener gets a
 * GoogleMapSettingMarker to place markers and tooltips with.
 */
public class GoogleMapHelper implements OnMapReadyCallback {
    private final MapView mMapView;
    private GoogleMap mMap;
    private GoogleMapSettingMarker mSettingMarker;
    private OnSettingMarkerReady mListener;

    public interface OnSettingMarkerReady {
        void onSettingMarkerReady(GoogleMapSettingMarker settingMarker);
    }

    public GoogleMapHelper(FragmentActivity activity, MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Asks for the map; the listener is called on the main thread when it is ready.
     */
    public void setOnMarkerReady(OnSettingMarkerReady listener) {
        mListener = listener;
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (mMap == map) {
            return; // the answer to a repeated ask: the markers are placed once
        }
        mMap = map;
        mSettingMarker = new GoogleMapSettingMarker(map);
        if (mListener != null) {
            mListener.onSettingMarkerReady(mSettingMarker);
        }
    }

    /**
     * Asks again for a map that has not come yet.
     */
    public void onResume() {
        if (mMap == null && mListener != null) {
            mMapView.getMapAsync(this);
        }
    }

    /**
     * Closes an open tooltip, so it does not outlive the screen.
     */
    public void onPause() {
        if (mSettingMarker != null) {
            mSettingMarker.hideToolTip();
        }
    }

    public void moveCamera(LatLng target) {
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(target));
        }
    }

    public void moveCamera(LatLng target, int zoom) {
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
    }

    /**
     * Frames the bounds, keeping padding pixels free at the edges.
     */
    public void animateCamera(LatLngBounds bounds, int padding) {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        }
    }

    public void setPadding(int padding) {
        if (mMap != null) {
            mMap.setPadding(padding, padding, padding, padding);
        }
    }
}
