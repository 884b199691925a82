/*
 * Describes one surcharge of a tour: its id, price, quantity, status and a nested name object,
 * plus a Selected flag. Unlike the transient selection in DiscountExchange, Selected has a
 * @SerializedName key. It is therefore parsed from JSON, written back out, and kept through Java
 * serialization. Every field has a setter, so a copy can be built or edited by hand before it is
 * sent.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A surcharge offered with a tour. Serializable because TourDetailInfo is and SurchargeDialog gets
 * the list through its arguments Bundle; Selected survives that trip.
 */
public class TourSurcharge implements Serializable {
    @SerializedName("TourSurchargeId")
    private long mTourSurchargeId;
    @SerializedName("Price")
    private double mPrice;
    @SerializedName("Quantity")
    private int mQuantity;
    /**
     * Null when the JSON lacks it, as is mSurcharge below; check before reading a status id or a
     * surcharge name.
     */
    @SerializedName("Status")
    private Status mStatus;
    @SerializedName("Selected")
    private boolean mSelected;
    @SerializedName("Surcharge")
    private Surcharge mSurcharge;

    public long getTourSurchargeId() {
        return mTourSurchargeId;
    }

    public void setTourSurchargeId(long tourSurchargeId) {
        mTourSurchargeId = tourSurchargeId;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public Surcharge getSurcharge() {
        return mSurcharge;
    }

    public void setSurcharge(Surcharge surcharge) {
        mSurcharge = surcharge;
    }

    /**
     * What the surcharge is for.
     */
    public static class Surcharge implements Serializable {
        @SerializedName("Name")
        private String mName;

        public String getName() {
            return mName;
        }
    }
}
