/*
 * Describes one payment option that Gson fills from JSON, extending the raw Response base, and
 * passes it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * move fifteen fields in one shared order. The inherited Response fields are not written; the
 * local message field is carried instead. PaymentOptionCreator, held in CREATOR, calls the Parcel
 * constructor.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.wellaren.paymentsdk.data.model.SecureInfo;
import vn.wellaren.paymentsdk.data.model.TokenizationInfo;

public class PaymentOption extends Response implements Parcelable {

    public static final Parcelable.Creator<PaymentOption> CREATOR = new PaymentOptionCreator();

    /**
     * Null when the JSON has no SecureInfo value; it is parceled through Java serialization.
     */
    @Nullable
    @SerializedName("SecureInfo")
    @Expose
    private SecureInfo secureInfo;

    @Nullable
    @SerializedName("TokenizationInfo")
    @Expose
    private TokenizationInfo tokenizationInfo;

    /**
     * Gson matches keys case-sensitively, so the JSON key must be spelled exactly "AuthUrL".
     */
    @SerializedName("AuthUrL")
    @Expose
    private String authUrl;

    @SerializedName("BankDepositCode")
    @Expose
    private String bankDepositCode;

    @SerializedName("CanRetry")
    @Expose
    private boolean canRetry;

    @SerializedName("CashAmount")
    @Expose
    private double cashAmount;

    @SerializedName("Description")
    @Expose
    private String description;

    @SerializedName("GroupType")
    @Expose
    private int groupType;

    @SerializedName("MoneyLimit")
    @Expose
    private int moneyLimit;

    @SerializedName("NumberOfTransactionLimit")
    @Expose
    private int numberOfTransactionLimit;

    @SerializedName("OnePayPaymentType")
    @Expose
    private int onePayPaymentType;

    @SerializedName("PaymentFee")
    @Expose
    private double paymentFee;

    @SerializedName("TimeLimit")
    @Expose
    private int timeLimit;

    @SerializedName("TotalAmount")
    @Expose
    private double totalAmount;

    private String message;

    public PaymentOption() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them; any mismatch shifts every
     * later value.
     */
    protected PaymentOption(Parcel in) {
        this.authUrl = in.readString();
        this.bankDepositCode = in.readString();
        // canRetry travels as a single byte, where 1 means true and 0 means false.
        this.canRetry = in.readByte() != 0;
        this.cashAmount = in.readDouble();
        this.description = in.readString();
        this.groupType = in.readInt();
        this.moneyLimit = in.readInt();
        this.numberOfTransactionLimit = in.readInt();
        this.onePayPaymentType = in.readInt();
        this.paymentFee = in.readDouble();
        // SecureInfo goes through Java serialization, while TokenizationInfo on the next lines
        // uses its own Parcelable form.
        this.secureInfo = (SecureInfo) in.readSerializable();
        this.timeLimit = in.readInt();
        // The TokenizationInfo class loader lets the Parcel find that class's CREATOR; a null
        // written by writeParcelable reads back as null.
        this.tokenizationInfo = in.readParcelable(TokenizationInfo.class.getClassLoader());
        this.totalAmount = in.readDouble();
        this.message = in.readString();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overrides Response.getMessage, so callers see the value from setMessage or the Parcel, not
     * the JSON Message key.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Nullable
    public TokenizationInfo getTokenizationInfo() {
        return tokenizationInfo;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getBankDepositCode() {
        return bankDepositCode;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getMoneyLimit() {
        return moneyLimit;
    }

    public int getNumberOfTransactionLimit() {
        return numberOfTransactionLimit;
    }

    public int getOnePayPaymentType() {
        return onePayPaymentType;
    }

    public double getPaymentFee() {
        return paymentFee;
    }

    @Nullable
    public SecureInfo getSecureInfo() {
        return secureInfo;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public boolean getCanRetry() {
        return canRetry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authUrl);
        dest.writeString(this.bankDepositCode);
        // Encodes the boolean as 1 or 0 because the constructor reads it back with readByte() !=
        // 0.
        dest.writeByte(this.canRetry ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.cashAmount);
        dest.writeString(this.description);
        dest.writeInt(this.groupType);
        dest.writeInt(this.moneyLimit);
        dest.writeInt(this.numberOfTransactionLimit);
        dest.writeInt(this.onePayPaymentType);
        dest.writeDouble(this.paymentFee);
        dest.writeSerializable(this.secureInfo);
        dest.writeInt(this.timeLimit);
        // Passes the caller's flags on to the nested Parcelable.
        dest.writeParcelable(this.tokenizationInfo, flags);
        dest.writeDouble(this.totalAmount);
        dest.writeString(this.message);
    }

}
