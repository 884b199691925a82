/*
 * When the pre-order request fails, logs the error as a warning and lets the fragment show it to
 * the user.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class PaymentErrorConsumer implements Consumer<Throwable> {

    final PaymentTokenFragment fragment;

    PaymentErrorConsumer(PaymentTokenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        Ln.w(throwable);
        fragment.showError(throwable);
    }
}
