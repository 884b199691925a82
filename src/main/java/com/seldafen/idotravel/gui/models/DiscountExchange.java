/*
 * Holds one exchange-catalogue gift as Gson builds it from the server's JSON, with each key mapped
 * by its @SerializedName. The getters only read what was parsed. setIsSelected is the one mutator,
 * so a screen can mark a gift without touching any server value.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A gift of the exchange catalogue. The selection flag is UI state only, so it is transient and
 * never read from or written to JSON.
 */
public class DiscountExchange {
    @SerializedName("GiftId")
    private int mGiftId;
    @SerializedName("GiftTypeId")
    private int mGiftTypeId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("PhotoUrl")
    private String mPhotoUrl;
    @SerializedName("Point")
    private int mPoint;
    @SerializedName("Price")
    private int mPrice;
    @SerializedName("MinTourPrice")
    private int mMinTourPrice;
    @SerializedName("ExpiredDate")
    private String mExpiredDate;
    @SerializedName("Currency")
    private CurrencyInfo mCurrency;
    /**
     * Since this flag is not parsed, it is false on every newly built object, so parsing the list
     * again drops any selection made before.
     */
    private transient boolean mIsSelected;

    public int getGiftId() {
        return mGiftId;
    }

    public int getGiftTypeId() {
        return mGiftTypeId;
    }

    public String getName() {
        return mName;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public int getPoint() {
        return mPoint;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getMinTourPrice() {
        return mMinTourPrice;
    }

    public String getExpiredDate() {
        return mExpiredDate;
    }

    public CurrencyInfo getCurrency() {
        return mCurrency;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
