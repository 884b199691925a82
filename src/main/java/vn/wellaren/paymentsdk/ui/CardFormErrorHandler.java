/*
 * Rx error consumer for the customer-info form: logs the throwable as a warning and disables the
 * continue button until something enables it again.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class CardFormErrorHandler implements Consumer<Throwable> {
    final CustomerInfoFragment fragment;

    CardFormErrorHandler(CustomerInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        Ln.w(throwable);
        this.fragment.continueButton.setEnabled(false);
    }
}
