/*
 * Starts payment submission through the fragment whenever the bound view is clicked, with no
 * checks of its own.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
  final DomesticCardFragment presenter;

  SubmitClickListener(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void onClick(View v) {
    presenter.submitPayment();
  }
}
