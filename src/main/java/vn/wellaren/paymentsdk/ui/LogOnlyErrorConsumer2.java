package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class LogOnlyErrorConsumer2 implements Consumer<Throwable> {
  final InstallmentCardFragment owner;

  LogOnlyErrorConsumer2(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Throwable throwable) {
    Ln.w(throwable);
  }
}
