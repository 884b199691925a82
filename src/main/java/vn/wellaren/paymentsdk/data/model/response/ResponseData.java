/*
 * Immutable result record for a payment, built only through the two create factories or rebuilt
 * from a Parcel. The factories fill different subsets: one sets payment code, order id, total and
 * expiry, and leaves the other fields null or 0. The other sets every field except the expiry.
 * writeToParcel and the Parcel constructor share one nine-field order, and ResponseDataCreator,
 * held in CREATOR, calls that constructor.
 */
package vn.wellaren.paymentsdk.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.Date;

@Keep
public class ResponseData implements Parcelable {

    public static final Parcelable.Creator<ResponseData> CREATOR = new ResponseDataCreator();

    @Expose
    private final String authToken;
    @Expose
    private final String checksum;
    @Expose
    private final String customerEmail;
    @Expose
    private final String orderId;
    @Expose
    private final String orderXML;
    @Expose
    private final String paymentCode;
    @Expose
    private final double paymentFee;
    @Expose
    private final double totalAmount;
    @Expose
    private final Date paymentExpired;

    /**
     * Reads in exactly the order writeToParcel writes; changing either side alone shifts every
     * later value.
     */
    protected ResponseData(Parcel in) {
        this.authToken = in.readString();
        this.checksum = in.readString();
        this.customerEmail = in.readString();
        this.orderId = in.readString();
        this.orderXML = in.readString();
        this.paymentCode = in.readString();
        this.paymentFee = in.readDouble();
        this.totalAmount = in.readDouble();
        // The Date returns through Java serialization; the null written by the second create
        // overload comes back as null.
        this.paymentExpired = (Date) in.readSerializable();
    }

    /**
     * Only the create factories call this, so every field is fixed once built.
     */
    private ResponseData(final String authToken,
                         final String checksum,
                         final String customerEmail,
                         final String orderId,
                         final String orderXML,
                         final String paymentCode,
                         final double paymentFee,
                         final double totalAmount,
                         final Date paymentExpired) {
        this.authToken = authToken;
        this.checksum = checksum;
        this.customerEmail = customerEmail;
        this.orderId = orderId;
        this.orderXML = orderXML;
        this.paymentCode = paymentCode;
        this.paymentFee = paymentFee;
        this.totalAmount = totalAmount;
        this.paymentExpired = paymentExpired;
    }

    /**
     * Example: create("C1", "O1", 100.0, date) gives a null authToken, checksum, customerEmail and
     * orderXML, a paymentFee of 0 and a totalAmount of 100.0. Note that paymentCode comes before
     * orderId here.
     */
    public static ResponseData create(final String paymentCode, final String orderId, final double totalAmount, final Date paymentExpired) {
        return new ResponseData(null, null, null, orderId, null, paymentCode, 0, totalAmount, paymentExpired);
    }

    /**
     * Leaves paymentExpired null, so getPaymentExpired returns null for objects from this
     * overload. orderId comes before paymentCode here, the reverse of the other overload.
     */
    public static ResponseData create(final String authToken,
                                      final String checksum,
                                      final String customerEmail,
                                      final String orderId,
                                      final String orderXML,
                                      final String paymentCode,
                                      final double paymentFee,
                                      final double totalAmount) {
        return new ResponseData(authToken, checksum, customerEmail, orderId, orderXML, paymentCode, paymentFee, totalAmount, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderXML() {
        return orderXML;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public Date getPaymentExpired() {
        return paymentExpired;
    }

    public double getPaymentFee() {
        return paymentFee;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    @Override
    public String toString() {
        // Prints every field as stored, including authToken and checksum; null fields print as
        // "null".
        return "ResponseData{" +
                "authToken='" + authToken + '\'' +
                ", checksum='" + checksum + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderXML='" + orderXML + '\'' +
                ", paymentCode='" + paymentCode + '\'' +
                ", paymentFee=" + paymentFee +
                ", totalAmount=" + totalAmount +
                ", paymentExpired=" + paymentExpired +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authToken);
        dest.writeString(this.checksum);
        dest.writeString(this.customerEmail);
        dest.writeString(this.orderId);
        dest.writeString(this.orderXML);
        dest.writeString(this.paymentCode);
        dest.writeDouble(this.paymentFee);
        dest.writeDouble(this.totalAmount);
        // Written as a Serializable to match readSerializable in the Parcel constructor.
        dest.writeSerializable(this.paymentExpired);
    }

}
