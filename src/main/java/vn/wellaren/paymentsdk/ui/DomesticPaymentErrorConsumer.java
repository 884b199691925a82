/*
 * Logs the throwable and hands it to the DomesticCardFragment's showError, so the error appears on
 * that screen.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class DomesticPaymentErrorConsumer implements Consumer<Throwable> {

    final DomesticCardFragment handler;

    DomesticPaymentErrorConsumer(final DomesticCardFragment handler) {
        this.handler = handler;
    }

    @Override public void accept(final Throwable throwable) {

        Ln.w(throwable);
        handler.showError(throwable);
    }
}
