package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * Payment state of a Wellaren order: Status 1 means paid, otherwise Description says why not.
 */
public class QueryOrderInfo {
    @SerializedName("Status")
    private int mStatus;
    @SerializedName("Description")
    private String mDescription;

    public int getStatus() {
        return mStatus;
    }

    public String getDescription() {
        return mDescription;
    }
}
