/*
 * Carries the chosen card and CVV across the asynchronous pre-order request, then hands them, with
 * the returned detail, to processPayment. The CVV is null for cards that need none.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;

class PaymentConfirmConsumer implements Consumer<PaymentDetail> {

    final PaymentTokenFragment fragment;

    final CardDetails token;

    final CharSequence cvv;

    PaymentConfirmConsumer(PaymentTokenFragment fragment, CardDetails token, CharSequence cvv) {
        this.fragment = fragment;
        this.token = token;
        this.cvv = cvv;
    }

    @Override
    public void accept(PaymentDetail detail) throws Exception {
        fragment.processPayment(detail, token, cvv);
    }
}
