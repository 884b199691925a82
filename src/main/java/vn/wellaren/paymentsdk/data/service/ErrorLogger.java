/*
 * Hands each stream error to Ln.w as a side effect; the error itself keeps flowing downstream
 * unchanged.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class ErrorLogger implements Consumer<Throwable> {
    final WellarenCrypto service;
    ErrorLogger(WellarenCrypto service) {
        this.service = service;
    }

    @Override
    public void accept(Throwable throwable) {
        Ln.w(throwable);
    }
}
