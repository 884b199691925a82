package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A gift shown by GiftAdapter.
 */
public class Gift {
    @SerializedName("Name")
    private String mName;

    public String getName() {
        return mName;
    }
}
