/*
 * Logs a stream error as a warning and disables the fragment's continue button, which stays off
 * until another step enables it.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class DisableOnErrorConsumer implements Consumer<Throwable> {
  final DomesticCardFragment presenter;

  DisableOnErrorConsumer(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(Throwable throwable) throws Exception {
    Ln.w(throwable);
    presenter.continueButton.setEnabled(false);
  }
}
