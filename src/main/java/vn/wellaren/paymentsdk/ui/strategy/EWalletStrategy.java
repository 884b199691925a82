/*
 * Strategy for the E_WALLET method that keeps no inputs of its own. It parcels only the payment
 * response, and dispatch always redirects to a wallet intent built from the response's payment URL
 * and the locale. The inherited setters drop their values, so submit sends null for every optional
 * input.
 */
package vn.wellaren.paymentsdk.ui.strategy;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.util.PaymentIntents;

/**
 * Description: E-wallet payment
 */

public class EWalletStrategy extends AbstractPaymentStrategy {

    public static final Parcelable.Creator<EWalletStrategy> CREATOR = new EWalletStrategyCreator();

    /**
     * Reads the payment response; the service and locale are set through the implicit base
     * constructor.
     */
    protected EWalletStrategy(Parcel in) {
        paymentResponse = in.readParcelable(PaymentDetail.class.getClassLoader());
    }

    /**
     * Package-private; the factory creates it and passes no bank or embedded preference.
     */
    EWalletStrategy(PaymentDetail paymentResponse) {
        super(paymentResponse);
    }

    @Override
    public void dispatch(@NonNull PaymentStrategyCallback dispatchCallback) {
        // There is no bank check here, unlike in the card strategies, so onUnavailable is never
        // reached.
        dispatchCallback.onRedirect(buildIntent());
    }

    @NonNull
    @Override
    public PaymentMethod getPaymentMethod() {
        return PaymentMethod.E_WALLET;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public Intent buildIntent() {
        return PaymentIntents.instance.walletPaymentIntent(paymentResponse.getPaymentUrl(), locale);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the response, matching the single read in the Parcel constructor.
        dest.writeParcelable(this.paymentResponse, flags);
    }
}
