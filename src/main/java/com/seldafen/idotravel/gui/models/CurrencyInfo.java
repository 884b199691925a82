package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Currency of a price. Serializable because TourDetailInfo, Campaign and Voucher are.
 */
public class CurrencyInfo implements Serializable {
    @SerializedName("CurrencyId")
    private int mCurrencyId;
    @SerializedName("Symbol")
    private String mSymbol;

    public int getCurrencyId() {
        return mCurrencyId;
    }

    public String getSymbol() {
        return mSymbol;
    }
}
