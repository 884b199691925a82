package com.seldafen.idotravel.components.googlemap;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Markers, their tooltip and the click listeners of one map.
 */
public class GoogleMapSettingMarker {
    private final GoogleMap mMap;
    private OnSetToolTipLayout mOnSetToolTipLayout;
    private Marker mToolTipMarker;

    /**
     * Whether the tooltip view replaces the whole info window.
     */
    public enum CustomInfo {
        InfoWindow
    }

    /**
     * Fills the tooltip view for the marker it is shown for.
     */
    public interface OnSetToolTipLayout {
        void onSetLayout(Marker marker, View view);
    }

    /**
     * A tooltip: the view to show for a tapped marker, and how it is shown.
     */
    public class BuilderToolTip {
        private final View mView;
        private final CustomInfo mCustomInfo;

        public BuilderToolTip(View view, CustomInfo customInfo) {
            mView = view;
            mCustomInfo = customInfo;
        }
    }

    public GoogleMapSettingMarker(GoogleMap map) {
        mMap = map;
    }

    public Marker addMarker(MarkerOptions options) {
        return mMap.addMarker(options);
    }

    /**
     * Shows the builder's view as the info window of a tapped marker, filled through the
     * OnSetToolTipLayout listener.
     */
    public void buildToolTip(final BuilderToolTip builder) {
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return builder.mCustomInfo == CustomInfo.InfoWindow ? layout(marker) : null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return builder.mCustomInfo == CustomInfo.InfoWindow ? null : layout(marker);
            }

            private View layout(Marker marker) {
                mToolTipMarker = marker;
                if (mOnSetToolTipLayout != null) {
                    mOnSetToolTipLayout.onSetLayout(marker, builder.mView);
                }
                return builder.mView;
            }
        });
    }

    void hideToolTip() {
        if (mToolTipMarker != null) {
            mToolTipMarker.hideInfoWindow();
        }
    }

    public void setOnToolTipLayout(OnSetToolTipLayout listener) {
        mOnSetToolTipLayout = listener;
    }

    public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        mMap.setOnMarkerClickListener(listener);
    }

    public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        mMap.setOnInfoWindowClickListener(listener);
    }

    public void setOnMapClick(GoogleMap.OnMapClickListener listener) {
        mMap.setOnMapClickListener(listener);
    }
}
