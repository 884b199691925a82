package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A currency of the converter: ISO code, name and flag. The wheel picker shows toString().
 */
public class CurrencyCountry {
    @SerializedName("Code")
    private String mCode;
    @SerializedName("Name")
    private String mName;
    @SerializedName("ImageUrl")
    private String mImageUrl;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public String toString() {
        return mCode + " - " + mName;
    }
}
