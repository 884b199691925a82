package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status of a tour or a booking. ColorCode is a "#rrggbb" string. Serializable because Voucher
 * and TourSurcharge are.
 */
public class Status implements Serializable {
    @SerializedName("StatusId")
    private int mStatusId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("ColorCode")
    private String mColorCode;

    public int getStatusId() {
        return mStatusId;
    }

    public String getName() {
        return mName;
    }

    public String getColorCode() {
        return mColorCode;
    }
}
