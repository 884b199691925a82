/*
 * Shows a tour's attractions as markers on a map, using the base map fragment's marker handling.
 * Callers create it with newInstance, which stores the marker list in a field, and the list is
 * passed to setMarkerInfoList once the base class calls doMarkerReady. The root view and its back
 * button listener are created only once and then reused.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.fragments.base.BaseMapFragment;
import com.seldafen.idotravel.gui.models.BaseMapMarker;

import java.util.List;

public class TourDetailsAttractionScreen extends BaseMapFragment {

    private List<BaseMapMarker> mMapMarkerList;

    public TourDetailsAttractionScreen() {
        // Required empty public constructor
    }

    /**
     * The marker list is held only in a field, so it must be set this way or through
     * setMapMarkerList before the map's markers are ready; otherwise doMarkerReady passes null.
     */
    public static TourDetailsAttractionScreen newInstance(List<BaseMapMarker> mapMarker) {
        TourDetailsAttractionScreen fragment = new TourDetailsAttractionScreen();
        fragment.setMapMarkerList(mapMarker);

        return fragment;
    }

    public void setMapMarkerList(List<BaseMapMarker> mapMarkerList) {
        this.mMapMarkerList = mapMarkerList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tour_details_attraction_screen, container, false);

            ((ActionBarLayout) mRootView.findViewById(R.id.action_bar))
                    .setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
                        @Override
                        public void onBackIconClicked() {
                            TourDetailsAttractionScreen.this.goBack();
                        }
                    });
        }

        return mRootView;
    }

    @Override
    protected void doMarkerReady() {
        // The base setup runs first, then the stored markers are applied with the
        // ATTRACTION_DETAILS type.
        super.doMarkerReady();

        setMarkerInfoList(mMapMarkerList, TYPE.ATTRACTION_DETAILS);
    }

    @Override
    protected MapView getMapView() {
        return (MapView) mRootView.findViewById(R.id.mapview);
    }
}
