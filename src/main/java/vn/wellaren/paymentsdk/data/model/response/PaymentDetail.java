/*
 * Carries one payment's details, filled by Gson, and lets them travel between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle the same nine fields in the
 * same order. PaymentDetailCreator, held in CREATOR, calls that constructor to rebuild instances
 * on the receiving side.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PaymentDetail implements Parcelable {

    public static final Parcelable.Creator<PaymentDetail> CREATOR = new PaymentDetailCreator();

    @SerializedName("CashAmount")
    @Expose
    private double cashAmount;

    @SerializedName("OrderID")
    @Expose
    private String orderId;

    @SerializedName("PreOrderIDChecksum")
    @Expose
    private String preOrderIdChecksum;

    @SerializedName("PreOrderDesc")
    @Expose
    private String preOrderDesc;

    @SerializedName("PaymentCode")
    @Expose
    private String paymentCode;

    /**
     * The initializer runs whenever the no-arg constructor builds the object, so the URL is an
     * empty string rather than null when the PaymentURL key is absent.
     */
    @SerializedName("PaymentURL")
    @Expose
    @NonNull
    private String paymentUrl = "";

    @SerializedName("PaymentExpired")
    @Expose
    private Date paymentExpired;

    @SerializedName("PreOrderID")
    @Expose
    private String preOrderId;

    @SerializedName("ItemCode")
    @Expose
    private String itemCode;

    /**
     * Gson can build instances through this no-arg constructor, which keeps the paymentUrl default
     * in place.
     */
    public PaymentDetail() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value into the wrong field.
     */
    protected PaymentDetail(Parcel in) {
        this.cashAmount = in.readDouble();
        this.orderId = in.readString();
        this.paymentCode = in.readString();
        // The Date comes back through Java serialization; a null date written by writeToParcel
        // reads back as null.
        this.paymentExpired = (Date) in.readSerializable();
        this.paymentUrl = in.readString();
        this.preOrderDesc = in.readString();
        this.preOrderIdChecksum = in.readString();
        this.preOrderId = in.readString();
        this.itemCode = in.readString();
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public double getCashAmount() {
        return cashAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public Date getPaymentExpired() {
        return paymentExpired;
    }

    @NonNull
    public String getPaymentUrl() {
        return paymentUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.cashAmount);
        dest.writeString(this.orderId);
        dest.writeString(this.paymentCode);
        // The Date is written as a Serializable, matching the readSerializable call in the Parcel
        // constructor.
        dest.writeSerializable(this.paymentExpired);
        dest.writeString(this.paymentUrl);
        dest.writeString(this.preOrderDesc);
        dest.writeString(this.preOrderIdChecksum);
        dest.writeString(this.preOrderId);
        dest.writeString(this.itemCode);
    }

}
