/*
 * Rx error handler that logs the throwable as a warning and disables the owning fragment's
 * continue button.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class ThrowableDisableConsumer implements Consumer<Throwable> {
  final InstallmentCardFragment owner;

  ThrowableDisableConsumer(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Throwable throwable) {
    Ln.w(throwable);
    owner.continueButton.setEnabled(false);
  }
}
