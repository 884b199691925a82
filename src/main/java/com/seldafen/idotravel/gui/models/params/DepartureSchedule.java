package com.seldafen.idotravel.gui.models.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One departure of the tour programme. TourId holds the schedule id, the one /tours/{id} takes.
 * Serializable because TourDetailInfo is.
 */
public class DepartureSchedule implements Serializable {
    @SerializedName("TourId")
    private int mTourId;
    @SerializedName("DepartureDate")
    private String mDepartureDate;

    public int getTourId() {
        return mTourId;
    }

    public String getDepartureDate() {
        return mDepartureDate;
    }
}
