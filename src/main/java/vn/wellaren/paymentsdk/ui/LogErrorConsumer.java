package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

/**
 * Logs each stream error as a warning without touching the fragment, so the error ends the stream
 * silently.
 */
class LogErrorConsumer implements Consumer<Throwable> {
  final DomesticCardFragment presenter;

  LogErrorConsumer(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(Throwable throwable) throws Exception {
    Ln.w(throwable);
  }
}
