/*
 * Rx error handler that logs the throwable as a warning and then passes it to the owning
 * fragment's showError.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class ErrorDisplayConsumer implements Consumer<Throwable> {
  final InstallmentCardFragment owner;

  ErrorDisplayConsumer(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Throwable throwable) {
    Ln.w(throwable);
    owner.showError(throwable);
  }
}
