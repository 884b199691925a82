package com.seldafen.idotravel.gui.models;

import com.google.gson.annotations.SerializedName;

/**
 * A payment type the backend enables; its id is matched against PaymentTypeMethod values.
 */
public class PaymentType {
    @SerializedName("PaymentTypeId")
    private int mPaymentTypeId;

    public int getPaymentTypeId() {
        return mPaymentTypeId;
    }
}
