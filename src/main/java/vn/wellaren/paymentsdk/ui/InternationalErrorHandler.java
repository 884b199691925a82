/*
 * Rx error consumer that logs the throwable as a warning and disables the international-card
 * fragment's continue button.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class InternationalErrorHandler implements Consumer<Throwable> {
    final InternationalCardFragment fragment;

    InternationalErrorHandler(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        Ln.w(throwable);
        this.fragment.continueButton.setEnabled(false);
    }
}
