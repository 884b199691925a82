/*
 * Extends the shared fragment base with a Google MapView whose markers come from a list of
 * BaseMapMarker items. The subclass supplies the view through getMapView; onActivityCreated
 * creates it and a GoogleMapHelper, and lifecycle callbacks are forwarded to both. Once the helper
 * reports the map is ready, onSettingMarkerReady draws the markers, builds the tooltip and
 * registers click listeners; setMarkerInfoList redraws them whenever called after that. Each
 * marker's title holds its index in mMapMarkerList, which the tooltip and info-window click use to
 * find the item again.
 */
package com.seldafen.idotravel.gui.fragments.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.googlemap.GoogleMapHelper;
import com.seldafen.idotravel.components.googlemap.GoogleMapSettingMarker;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;
import com.seldafen.idotravel.gui.models.BaseMapMarker;
import com.seldafen.idotravel.gui.models.PlaceForReview;
import com.seldafen.idotravel.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapFragment extends BaseShareFragment implements GoogleMapHelper.OnSettingMarkerReady,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener {
    protected GoogleMapSettingMarker mGoogleMapSettingMarker;
    protected MapView mMapView;
    protected GoogleMapHelper mGoogleMapHelper;
    /**
     * Decides in onInfoWindowClick whether tapping a tooltip opens place details; set only through
     * setMarkerInfoList.
     */
    private TYPE mType;

    public enum TYPE {
        ATTRACTION_DETAILS,
        OTHER
    }

    /**
     * MapView needs its lifecycle forwarded by hand; the null check skips this when the subclass
     * provides no map.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mGoogleMapHelper.onResume();
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mGoogleMapHelper.onPause();
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * The first SurfaceView or TextureView found inside the root view, or null.
     */
    private View drawingView;
    /**
     * TextureView matches are only accepted on API 16 and above.
     */
    private boolean hasTextureViewSupport = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    private boolean isRGBA_8888ByDefault = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    /**
     * A value of -1 means the format has not been detected yet; the first SurfaceView setup fills
     * it in and later calls reuse it.
     */
    private int detectedBestPixelFormat = -1;

    /**
     * Depth first: a child group is searched before the child itself is tested, so the deepest
     * match in the first branch that has one wins.
     */
    private View searchAndFindDrawingView(ViewGroup aViewGroup) {
        int childCount = aViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = aViewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                View drawingView = searchAndFindDrawingView((ViewGroup) child);
                if (drawingView != null) {
                    return drawingView;
                }
            }
            if (child instanceof SurfaceView) {
                return child;
            }
            if (hasTextureViewSupport && child instanceof TextureView) {
                return child;
            }
        }
        return null;
    }

    private int detectBestPixelFormat() {
        // On API 17 and above RGBA_8888 is returned directly; otherwise the display's format is
        // kept only if it has alpha, else RGB_565.
        if (isRGBA_8888ByDefault) {
            return PixelFormat.RGBA_8888;
        }
        int format = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getPixelFormat();
        if (PixelFormat.formatHasAlpha(format)) {
            return format;
        }
        return PixelFormat.RGB_565;
    }

    private void setupEnvironment(ViewGroup aRootViewGroup) {
        // (0) Update background color of rootView.
        aRootViewGroup.setBackgroundColor(Color.TRANSPARENT);
        // (1) Search drawingView.
        drawingView = searchAndFindDrawingView(aRootViewGroup);
        // Without a surface or texture view only the root background is changed.
        if (drawingView == null) {
            return;
        }
        // (2) Update background color of drawingView.
        drawingView.setBackgroundColor(Color.TRANSPARENT);
        if (drawingView instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView) drawingView;
            SurfaceHolder sfh = sv.getHolder();
            // (3) If drawingView is SurfaceView, set its surface to the
            // detected best pixel format.
            if (detectedBestPixelFormat == -1) {
                detectedBestPixelFormat = detectBestPixelFormat();
            }
            sfh.setFormat(detectedBestPixelFormat);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMapView = getMapView();
        if (mMapView != null) {
            // The saved state must reach MapView.onCreate before the helper uses the view.
            mMapView.onCreate(savedInstanceState);
            mGoogleMapHelper = new GoogleMapHelper(getActivity(), mMapView);
            mGoogleMapHelper.setOnMarkerReady(this);
        }
        // Runs even when no map view exists, and casts mRootView, so subclasses must have set it
        // to a ViewGroup by now.
        setupEnvironment((ViewGroup) mRootView);
    }

    protected abstract MapView getMapView();

    @Override
    public void onSettingMarkerReady(GoogleMapSettingMarker aGoogleMapSettingMarker) {
        mGoogleMapSettingMarker = aGoogleMapSettingMarker;
        // Markers first, then tooltip and listeners, then the subclass hook, so the hook sees a
        // fully prepared map.
        addMarkers();
        customTooltipLayout();
        doMarkerReady();
    }

    protected void doMarkerReady() {

    }

    protected void addMarkers() {
        // Markers from an earlier call are removed first, so calling this again replaces rather
        // than duplicates them.
        for (Marker oldMarker : mAddedMarkers) {
            oldMarker.remove();
        }
        mAddedMarkers.clear();
        if (mMapMarkerList != null && mMapMarkerList.size() > 0) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_mappoint);
            // A single marker gets a fixed zoom of 15 centred on it, since a bounds box around one
            // point has no size to fit.
            if (mMapMarkerList.size() == 1) {
                BaseMapMarker baseMapMarker = mMapMarkerList.get(0);
                LatLng startLocation = new LatLng(baseMapMarker.getGeoInfo().getLat(), baseMapMarker
                        .getGeoInfo().getLng());
                Marker singleMarker = mGoogleMapSettingMarker.addMarker(new MarkerOptions().position(startLocation)
                        .icon(icon));
                singleMarker.setTitle("0");
                mAddedMarkers.add(singleMarker);
                mGoogleMapHelper.moveCamera(startLocation, 15);
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < mMapMarkerList.size(); i++) {
                    BaseMapMarker baseMapMarker = mMapMarkerList.get(i);
                    LatLng startLocation = new LatLng(baseMapMarker.getGeoInfo().getLat(), baseMapMarker
                            .getGeoInfo().getLng());
                    // The camera jumps to the first point immediately, then animates to the bounds
                    // of all points after the loop.
                    if (i == 0) {
                        mGoogleMapHelper.moveCamera(startLocation);
                        Logger.showLogD("TAG", "Movecamera");
                    }
                    Marker marker = mGoogleMapSettingMarker.addMarker(new MarkerOptions().position(startLocation)
                            .icon(icon));
                    // The title is the list index as text, for example "2" for the third item, and
                    // is parsed back in the tooltip and click handlers.
                    marker.setTitle("" + i);
                    mAddedMarkers.add(marker);
                    builder.include(marker.getPosition());
                }
                // Divides the pixel dimension by screen density; for example 48 px at density 2.0
                // gives a padding of 24.
                int padding = (int) (getResources().getDimension(R.dimen.google_map_padding) / getResources()
                        .getDisplayMetrics().density);
                mGoogleMapHelper.setPadding(padding);
                mGoogleMapHelper.animateCamera(builder.build(), 15);
            }
        }
    }

    protected void customTooltipLayout() {
        // The tooltip view is inflated once here and refilled per marker by the layout callback
        // below.
        View aToolTipView = getActivity().getLayoutInflater().inflate(R.layout.item_map_tooltip, null);
        mGoogleMapSettingMarker.buildToolTip(mGoogleMapSettingMarker.new BuilderToolTip(aToolTipView,
                GoogleMapSettingMarker.CustomInfo.InfoWindow));
        mGoogleMapSettingMarker.setOnMarkerClickListener(this);
        mGoogleMapSettingMarker.setOnInfoWindowClickListener(this);
        mGoogleMapSettingMarker.setOnMapClick(this);
        mGoogleMapSettingMarker.setOnToolTipLayout(new GoogleMapSettingMarker.OnSetToolTipLayout() {

            @Override
            public void onSetLayout(Marker marker, View view) {
                try {
                    if (marker != null && !TextUtils.isEmpty(marker.getTitle())) {
                        // A title that is not a number is caught below and leaves the tooltip text
                        // unchanged.
                        int title = Integer.parseInt(marker.getTitle());
                        ((TextView) view.findViewById(R.id.tv_visit_place_name))
                                .setText(mMapMarkerList.get(title).getTooltipName());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stored by setMarkerInfoList; its order must match the indices written into marker titles.
     */
    protected List<BaseMapMarker> mMapMarkerList;
    /**
     * Tracks the markers drawn so that addMarkers can remove them before redrawing.
     */
    private final List<Marker> mAddedMarkers = new ArrayList<Marker>();

    public void setMarkerInfoList(List<BaseMapMarker> aMapMarkerListParam, TYPE aType) {
        // Before the map is ready, the list is only stored, and onSettingMarkerReady adds its
        // markers later. mType is updated either way.
        mMapMarkerList = aMapMarkerListParam;
        mType = aType;
        if (mGoogleMapSettingMarker != null) {
            addMarkers();
            customTooltipLayout();
        }
    }

    protected void onMapClicked(LatLng aLatLng) {

    }

    @Override
    public boolean onMarkerClick(Marker aMarker) {
        // Returning false keeps the Google Maps default of centring the marker and opening its
        // info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker aMarker) {
        try {
            // Marker titles hold the marker's index in mMapMarkerList
            if (aMarker != null && !TextUtils.isEmpty(aMarker.getTitle())) {
                Logger.showLogD("TAG", "Attraction Id:" + Long.parseLong(aMarker.getTitle()));
                // Only ATTRACTION_DETAILS maps open a place details screen, built from the tapped
                // item's attraction id and pushed through MainActivity.
                if (mType == TYPE.ATTRACTION_DETAILS) {
                    int title = Integer.parseInt(aMarker.getTitle());
                    PlaceForReview aPlace = new PlaceForReview();
                    aPlace.setAttractionId(mMapMarkerList.get(title).getAttractionId());
                    mMainActivity.pushFragments(PlaceDetailsFragment.newInstance(aPlace), true);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapClick(LatLng aArg0) {
        // Passes map taps to the overridable onMapClicked hook.
        onMapClicked(aArg0);
    }
}
