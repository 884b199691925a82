// Stand-in for Play services' FusedLocationProviderApi (Play services need the Google Play services app): answers
// from the platform LocationManager, over all its providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of any provider, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        Location best = null;
        try {
            LocationManager lm = manager(client);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            Log.w("FusedLocation", "no location permission", e);
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platform = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        try {
            LocationManager lm = manager(client);
            for (String provider : lm.getAllProviders()) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Only the request's interval is passed on, with no minimum distance, to each
                // non-passive platform provider, so updates can come from several providers at
                // once rather than as one fused stream as in Play services.
                lm.requestLocationUpdates(provider, request.getInterval(), 0f, platform, Looper.getMainLooper());
            }
            mListeners.put(listener, platform);
        } catch (SecurityException e) {
            Log.w("FusedLocation", "no location permission", e);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platform = mListeners.remove(listener);
        if (platform != null) {
            manager(client).removeUpdates(platform);
        }
    }
}
