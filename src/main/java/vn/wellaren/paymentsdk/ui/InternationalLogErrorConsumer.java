/*
 * Handles a failure on the international card screen by logging it only, leaving the screen
 * unchanged.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class InternationalLogErrorConsumer implements Consumer<Throwable> {
    final InternationalCardFragment presenter;

    InternationalLogErrorConsumer(InternationalCardFragment internationalCardFragment) {
        this.presenter = internationalCardFragment;
    }

    @Override
    public void accept(Throwable th) {
        Ln.w(th);
    }
}
