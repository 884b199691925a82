/*
 * Refreshes the continue button of the owning DomesticCardFragment after every edit of the watched
 * field, once the base listener's own handling has run.
 */
package vn.wellaren.paymentsdk.ui;

import android.text.Editable;

import vn.wellaren.paymentsdk.ui.widget.SimpleTextChangedListener;

class AmountTextWatcher extends SimpleTextChangedListener {

  final DomesticCardFragment presenter;

  AmountTextWatcher(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override
  public void afterTextChanged(Editable s) {
    super.afterTextChanged(s);
    presenter.updateContinueButton();
  }
}
