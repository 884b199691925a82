package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the currency-exchange endpoint; the client multiplies the amount by the rate itself.
 */
public class CurrencyConverter {
    @SerializedName("Rate")
    private double mRate;

    public double getRate() {
        return mRate;
    }
}
