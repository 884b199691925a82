package vn.wellaren.paymentsdk;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import vn.wellaren.paymentsdk.data.model.response.ResponseObject;

/**
 * WellarenPaymentSDK's Payment listener
 *
 */
@Keep
public interface OnWellarenPaymentCompleteListener {
    /**
     * The payment completed with the result.
     *
     * @param resultCode     result code
     * @param responseObject payment's result information
     */
    void onWellarenPaymentComplete(int resultCode, @NonNull ResponseObject responseObject);
}
