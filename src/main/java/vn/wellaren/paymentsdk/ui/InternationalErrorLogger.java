/*
 * Rx error consumer that only logs the throwable as a warning, changing no state.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class InternationalErrorLogger implements Consumer<Throwable> {
    final InternationalCardFragment fragment;

    InternationalErrorLogger(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        Ln.w(throwable);
    }
}
