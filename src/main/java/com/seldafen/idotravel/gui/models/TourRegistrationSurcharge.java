/*
 * Pairs a TourSurcharge with a count, a price and an amount, so Gson can send or read a booked
 * surcharge. Each value is set on its own; no arithmetic here ties Amount to Price and TotalCount.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A surcharge booked for a person or a registration: the tour surcharge, how many, and the amount.
 */
public class TourRegistrationSurcharge {
    @SerializedName("TourSurcharge")
    private TourSurcharge mTourSurcharge;
    @SerializedName("TotalCount")
    private int mTotalCount;
    /**
     * Price and Amount are doubles, unlike the int TotalCount, so fractional money values pass
     * through unchanged.
     */
    @SerializedName("Price")
    private double mPrice;
    @SerializedName("Amount")
    private double mAmount;

    public TourSurcharge getTourSurcharge() {
        return mTourSurcharge;
    }

    public void setTourSurcharge(TourSurcharge tourSurcharge) {
        mTourSurcharge = tourSurcharge;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }
}
