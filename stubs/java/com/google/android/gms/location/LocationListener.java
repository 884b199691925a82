// Stand-in for Play services' location LocationListener (Play services need the Google Play services app).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
