/*
 * Strategy for the PAY_AT_STORE method that never redirects or opens a screen. Its dispatch turns
 * fields of the payment response into a ResponseData and hands it straight back through onResult.
 * It keeps no inputs beyond the response, which is all it parcels, and its code stays at the base
 * default of 0.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.ResponseData;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

public class PayAtStoreStrategy extends AbstractPaymentStrategy {

    /**
     * Anonymous creator that rebuilds the strategy through the Parcel constructor.
     */
    public static final Parcelable.Creator<PayAtStoreStrategy> CREATOR = new Parcelable.Creator<PayAtStoreStrategy>() {
        @Override
        public PayAtStoreStrategy createFromParcel(Parcel source) {
            return new PayAtStoreStrategy(source);
        }

        @Override
        public PayAtStoreStrategy[] newArray(int size) {
            return new PayAtStoreStrategy[size];
        }
    };

    /**
     * Only the payment response is parcelled; the SDK values come from the base constructor.
     */
    protected PayAtStoreStrategy(Parcel in) {
        paymentResponse = in.readParcelable(PaymentDetail.class.getClassLoader());
    }

    public PayAtStoreStrategy(PaymentDetail paymentResponse) {
        super(paymentResponse);
    }

    @Override
    public void dispatch(@NonNull PaymentStrategyCallback dispatchCallback) {
        // Reads the payment code, order id, cash amount and expiry from the response, which must
        // be non-null.
        ResponseData payComplete = ResponseData.create(paymentResponse.getPaymentCode(),
                paymentResponse.getOrderId(),
                paymentResponse.getCashAmount(),
                paymentResponse.getPaymentExpired());
        Bundle result = new Bundle();
        // The result Bundle holds only this object under its key. Unlike toBundle, it does not
        // carry the strategy itself.
        result.putParcelable("extra_response_object", payComplete);
        dispatchCallback.onResult(result);
    }

    @NonNull
    @Override
    public PaymentMethod getPaymentMethod() {
        return PaymentMethod.PAY_AT_STORE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paymentResponse, flags);
    }
}
