/*
 * Logs a failure while loading a saved-token row's image as a warning through Ln; the row's view
 * is left as it was.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class TokenImageErrorConsumer implements Consumer<Throwable> {
  final PaymentTokenAdapter.TokenViewHolder holder;

  TokenImageErrorConsumer(PaymentTokenAdapter.TokenViewHolder holder) {
    this.holder = holder;
  }

  @Override public void accept(Throwable throwable) {
    Ln.w(throwable);
  }
}
