package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A position, as the server sends it and as the client posts it ({"Lat":..,"Lng":..}).
 * Serializable because AttractionBase is and SavedStore keeps the current location.
 */
public class GeoInfo implements Serializable {
    @SerializedName("Lat")
    private double mLat;
    @SerializedName("Lng")
    private double mLng;

    public GeoInfo() {
    }

    public GeoInfo(double lat, double lng) {
        mLat = lat;
        mLng = lng;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        mLng = lng;
    }
}
