package vn.wellaren.paymentsdk.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeDoneListener implements TextView.OnEditorActionListener {
  final DomesticCardFragment presenter;

  ImeDoneListener(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the Done action submits; returning false lets the default keyboard handling still run.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      presenter.submitPayment();
    }
    return false;
  }
}
