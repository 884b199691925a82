/*
 * Logs a stream error as a warning and does nothing else, so the failure leaves the fragment's
 * screen unchanged.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class IgnoreErrorConsumer implements Consumer<Throwable> {
  final PaymentMethodFragment owner;

  IgnoreErrorConsumer(PaymentMethodFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Throwable throwable) throws Exception {
    Ln.w(throwable);
  }
}
