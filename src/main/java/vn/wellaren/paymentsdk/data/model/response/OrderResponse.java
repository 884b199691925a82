/*
 * Holds the order details that Gson fills from a JSON response, using the key named in each
 * @SerializedName. It also inherits the code, message and data fields of the raw Response base.
 * Its fields are set only by deserialization and are read through plain getters. Numeric and
 * boolean fields stay 0 or false when their keys are absent.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.TokenizationInfo;

public class OrderResponse extends Response {

    /**
     * Stays null when the JSON has no TokenizationInfo value, so callers must check it before use.
     */
    @Nullable
    @SerializedName("TokenizationInfo")
    @Expose
    private TokenizationInfo tokenizationInfo;

    @SerializedName("CustomerEmail")
    @Expose
    private String customerEmail;

    @SerializedName("GroupType")
    @Expose
    private int groupType;

    @SerializedName("OrderId")
    @Expose
    private String orderId;

    @SerializedName("OrderXML")
    @Expose
    private String orderXml;

    @SerializedName("PaymentFee")
    @Expose
    private double paymentFee;

    @SerializedName("TotalAmount")
    @Expose
    private double totalAmount;

    @SerializedName("CanRetry")
    @Expose
    private boolean canRetry;

    @Nullable
    public TokenizationInfo getTokenizationInfo() {
        return tokenizationInfo;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderXml() {
        return orderXml;
    }

    public double getPaymentFee() {
        return paymentFee;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public boolean getCanRetry() {
        return canRetry;
    }
}
