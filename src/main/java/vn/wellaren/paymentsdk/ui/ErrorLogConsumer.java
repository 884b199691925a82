/*
 * Logs a stream error as a warning and changes nothing on the installment card screen.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

/**
 * A consumer to handle error with a log.
 *
 */

class ErrorLogConsumer implements Consumer<Throwable> {

    final InstallmentCardFragment fragment;

    ErrorLogConsumer(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        Ln.w(throwable);
    }
}
