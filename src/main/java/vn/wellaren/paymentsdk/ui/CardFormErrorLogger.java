/*
 * Rx error consumer that only logs the throwable as a warning and leaves the international-card
 * fragment's button state untouched.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class CardFormErrorLogger implements Consumer<Throwable> {
    final InternationalCardFragment fragment;

    CardFormErrorLogger(InternationalCardFragment internationalCardFragment) {
        this.fragment = internationalCardFragment;
    }

    @Override
    public void accept(Throwable throwable) {
        Ln.w(throwable);
    }
}
