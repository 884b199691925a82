/*
 * Stores a payment option received from a stream as the confirm fragment's current payment,
 * replacing any earlier one.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.data.model.response.PaymentOption;

class ResponseAssigner implements Consumer<PaymentOption> {
    final PaymentConfirmFragment fragment;

    ResponseAssigner(final PaymentConfirmFragment paymentConfirmFragment) {
        this.fragment = paymentConfirmFragment;
    }

    @Override
    public void accept(PaymentOption payment) {
        this.fragment.payment = payment;
    }
}
