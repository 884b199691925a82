/*
 * Logs a stream failure on the international card screen and shows it to the user through the
 * fragment.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class ErrorForwarder implements Consumer<Throwable> {
    final InternationalCardFragment presenter;

    ErrorForwarder(InternationalCardFragment internationalCardFragment) {
        this.presenter = internationalCardFragment;
    }

    @Override
    public void accept(Throwable th) {
        Ln.w(th);
        this.presenter.showError(th);
    }
}
