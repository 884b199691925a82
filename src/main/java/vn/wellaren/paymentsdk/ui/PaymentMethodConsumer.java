/*
 * Opens the screen for a payment method once its PaymentDetail has loaded, passing along the bank
 * the activity has selected.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class PaymentMethodConsumer implements Consumer<PaymentDetail> {

    final WellarenPaymentSdkActivity activity;

    final PaymentMethod method;

    PaymentMethodConsumer(WellarenPaymentSdkActivity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    @Override
    public void accept(PaymentDetail data) {
        // If the merchant config names a bank code but the activity has not resolved a bank yet,
        // the detail is dropped and nothing is shown.
        if (activity.bank == null && !WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getBankCode().isEmpty()) {
            return;
        }

        if (data != null) {
            activity.showPaymentMethod(method, data, activity.bank);
        }
    }
}
