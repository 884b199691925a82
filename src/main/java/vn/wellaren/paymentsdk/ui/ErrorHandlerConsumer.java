/*
 * Logs a stream error as a warning, then passes it to the owning fragment's showError for display.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class ErrorHandlerConsumer implements Consumer<Throwable> {
  final PaymentMethodFragment owner;

  ErrorHandlerConsumer(PaymentMethodFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Throwable throwable) throws Exception {
    Ln.w(throwable);
    owner.showError(throwable);
    // Swallow errors
  }
}
