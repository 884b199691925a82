/*
 * Forwards a successful order response from a reactive stream to the confirm fragment's response
 * handling.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.data.model.response.OrderResponse;

class ConfigConsumer implements Consumer<OrderResponse> {
    final PaymentConfirmFragment fragment;

    ConfigConsumer(PaymentConfirmFragment paymentConfirmFragment) {
        this.fragment = paymentConfirmFragment;
    }

    @Override
    public void accept(OrderResponse config) {
        this.fragment.handlePaymentResponse(config);
    }
}
