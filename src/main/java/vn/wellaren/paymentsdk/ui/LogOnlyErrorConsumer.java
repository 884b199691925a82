package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

/**
 * Records a stream error in the warning log only; no view of the fragment changes, and its body
 * matches LogErrorConsumer.
 */
class LogOnlyErrorConsumer implements Consumer<Throwable> {
  final DomesticCardFragment presenter;

  LogOnlyErrorConsumer(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(Throwable throwable) throws Exception {
    Ln.w(throwable);
  }
}
