// Stand-in for Google Maps' BitmapDescriptor (the maps client needs Google Play services): a marker's icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The drawable resource the map draws. */
    public int getResourceId() {
        return mResourceId;
    }
}
