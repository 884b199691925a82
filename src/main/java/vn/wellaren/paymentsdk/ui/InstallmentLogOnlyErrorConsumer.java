/*
 * Error consumer that logs the throwable as a warning and shows nothing to the user, so the screen
 * stays as it was.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class InstallmentLogOnlyErrorConsumer implements Consumer<Throwable> {
  final InstallmentCardFragment owner;

  InstallmentLogOnlyErrorConsumer(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Throwable throwable) {
    Ln.w(throwable);
  }
}
