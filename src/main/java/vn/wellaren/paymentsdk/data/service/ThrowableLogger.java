/*
 * Passes each error seen in the stream to Ln.w as a side effect and leaves the error to continue
 * downstream.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class ThrowableLogger implements Consumer<Throwable> {
    final WellarenCrypto service;
    ThrowableLogger(WellarenCrypto service) {
        this.service = service;
    }

    @Override
    public void accept(Throwable throwable) {
        Ln.w(throwable);
    }
}
