/*
 * Used as an RxJava Action, it sets the fragment's continue button enabled each time it runs.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

/**
 * Re-enable the button
 */
class EnableButtonAction implements Action {
  final DomesticCardFragment presenter;

  EnableButtonAction(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void run() throws Exception {
    presenter.continueButton.setEnabled(true);
  }
}
