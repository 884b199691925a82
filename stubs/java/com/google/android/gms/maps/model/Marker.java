// Stand-in for Google Maps' Marker (the maps client needs Google Play services): a marker kept by the map; the map
// is told when its title or info window changes, and drops it when it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final Runnable mOnChange;
    private final List<Marker> mMap;
    private String mTitle;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options, Runnable onChange, List<Marker> map) {
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
        mOnChange = onChange;
        mMap = map;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mOnChange.run();
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        mOnChange.run();
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mOnChange.run();
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mInfoWindowShown = false;
        mMap.remove(this);
        mOnChange.run();
    }
}
