/*
 * Sets the fragment's continue button enabled whenever it runs; its body is the same as
 * EnableButtonAction.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

class EnableButtonOnCompleteAction implements Action {
  final DomesticCardFragment presenter;

  EnableButtonOnCompleteAction(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void run() throws Exception {
    presenter.continueButton.setEnabled(true);
  }
}
