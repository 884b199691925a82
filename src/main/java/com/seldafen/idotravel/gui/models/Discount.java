/*
 * Gson maps the exchange's JSON fields onto three private fields, and the getters only read them.
 * Nothing sets them after parsing.
 */
package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A gift the member has exchanged points for.
 */
public class Discount {
    @SerializedName("DiscountExchange")
    private DiscountExchange mDiscountExchange;
    @SerializedName("Status")
    private Status mStatus;
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    @SerializedName("ExchangedDate")
    private String mExchangedDate;

    public DiscountExchange getDiscountExchange() {
        return mDiscountExchange;
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getExchangedDate() {
        return mExchangedDate;
    }
}
