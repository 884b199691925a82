/*
 * Text watcher that, after each edit to the field it watches, asks the owning fragment to update
 * the continue button.
 */
package vn.wellaren.paymentsdk.ui;

import android.text.Editable;

import vn.wellaren.paymentsdk.ui.widget.SimpleTextChangedListener;

class TextChangeWatcher extends SimpleTextChangedListener {
  final InstallmentCardFragment owner;

  TextChangeWatcher(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void afterTextChanged(Editable s) {
    super.afterTextChanged(s);
    owner.updateContinueButton();
  }
}
