// Stand-in for Google Maps' GoogleMap (the maps client needs Google Play services and its tile service): keeps the
// markers and the camera (Web Mercator, as the real map), shows a marker's info window when it is tapped (unless
// the click listener takes the tap), and reports taps on the map and on info windows.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mView;
    final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private final int[] mPadding = new int[4];
    private CameraUpdate mPending;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnMapClickListener mMapClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private Marker mInfoMarker;
    private boolean mRefreshing;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (mRefreshing) {
                return;
            }
            mRefreshing = true;
            Marker shown = mInfoMarker != null && mInfoMarker.isInfoWindowShown() ? mInfoMarker : null;
            for (Marker m : mMarkers) {
                if (m.isInfoWindowShown() && m != mInfoMarker) {
                    shown = m;
                }
            }
            for (Marker m : mMarkers) {
                if (m != shown && m.isInfoWindowShown()) {
                    m.hideInfoWindow();
                }
            }
            mInfoMarker = shown;
            // The info window is added as a live child view, so views inside it take their own
            // clicks, whereas the real map draws the window as an image and reports only clicks on
            // the whole window.
            mView.setInfoWindow(shown == null ? null : infoWindow(shown), shown);
            mRefreshing = false;
        }
    };

    GoogleMap(MapView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mRefresh, mMarkers);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mInfoMarker = null;
        mRefresh.run();
        mView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        // Real Google Maps throws IllegalStateException when a bounds update comes before the map
        // has a size; this stub keeps the update and applies it later from MapView.onSizeChanged.
        if (update.mBounds != null && mView.getWidth() == 0) {
            mPending = update;
            return;
        }
        float zoom = update.mBounds != null ? fitZoom(update) : Float.isNaN(update.mZoom) ? mCamera.zoom : update.mZoom;
        mCamera = new CameraPosition(update.mTarget, zoom);
        mView.requestLayout();
        mView.invalidate();
    }

    /** Moves at once; the stand-in has nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    void applyPending() {
        if (mPending != null) {
            CameraUpdate update = mPending;
            mPending = null;
            moveCamera(update);
        }
    }

    void tap(float x, float y) {
        Marker hit = mView.markerAt(x, y);
        if (hit != null) {
            if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(hit)) {
                moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
                hit.showInfoWindow();
            }
            return;
        }
        if (mInfoMarker != null) {
            mInfoMarker.hideInfoWindow();
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void infoWindowClicked(Marker marker) {
        if (mInfoWindowClickListener != null) {
            mInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private View infoWindow(Marker marker) {
        View view = mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoWindow(marker);
        if (view == null && mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoContents(marker);
        }
        // With no adapter view, only the title is shown, in a plain TextView; the real default
        // window is a framed bubble.
        if (view == null && marker.getTitle() != null) {
            TextView title = new TextView(mView.getContext());
            title.setText(marker.getTitle());
            view = title;
        }
        if (view != null && view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    // Web Mercator: x and y of the whole world run from 0 to 1
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize(float zoom) {
        return 256 * mView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private float centerX() {
        return mPadding[0] + (mView.getWidth() - mPadding[0] - mPadding[2]) / 2f;
    }

    private float centerY() {
        return mPadding[1] + (mView.getHeight() - mPadding[1] - mPadding[3]) / 2f;
    }

    PointF toScreen(LatLng point) {
        double world = worldSize(mCamera.zoom);
        return new PointF((float) ((mercatorX(point.longitude) - mercatorX(mCamera.target.longitude)) * world) + centerX(),
                (float) ((mercatorY(point.latitude) - mercatorY(mCamera.target.latitude)) * world) + centerY());
    }

    private LatLng fromScreen(float x, float y) {
        double world = worldSize(mCamera.zoom);
        double mx = mercatorX(mCamera.target.longitude) + (x - centerX()) / world;
        double my = mercatorY(mCamera.target.latitude) + (y - centerY()) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    private float fitZoom(CameraUpdate update) {
        double dx = mercatorX(update.mBounds.northeast.longitude) - mercatorX(update.mBounds.southwest.longitude);
        double dy = mercatorY(update.mBounds.southwest.latitude) - mercatorY(update.mBounds.northeast.latitude);
        double width = mView.getWidth() - mPadding[0] - mPadding[2] - 2 * update.mPadding;
        double height = mView.getHeight() - mPadding[1] - mPadding[3] - 2 * update.mPadding;
        double world = worldSize(0);
        double zoom = Math.min(Math.log(width / (dx * world)), Math.log(height / (dy * world))) / Math.log(2);
        return Double.isNaN(zoom) ? mCamera.zoom : (float) Math.max(0, Math.min(21, zoom));
    }
}
