/*
 * Logs a stream error as a warning and turns the fragment's continue button off, with the same
 * steps as DisableOnErrorConsumer.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

/**
 * Disable the button on error
 */
class ResetButtonOnErrorConsumer implements Consumer<Throwable> {
  final DomesticCardFragment presenter;

  ResetButtonOnErrorConsumer(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(Throwable throwable) throws Exception {
    Ln.w(throwable);
    presenter.continueButton.setEnabled(false);
  }
}
