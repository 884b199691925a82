package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Departure place of a tour. Serializable because TourDetailInfo is.
 */
public class Departure implements Serializable {
    @SerializedName("StateName")
    private String mStateName;

    public String getStateName() {
        return mStateName;
    }
}
