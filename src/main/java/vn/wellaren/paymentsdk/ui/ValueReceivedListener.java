/*
 * Receives a value from a widget and passes it, together with the saved card token captured at
 * construction, to the fragment's payWithToken.
 */
package vn.wellaren.paymentsdk.ui;

import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.ui.widget.OnValueReceivedListener;

class ValueReceivedListener implements OnValueReceivedListener {
  final PaymentTokenFragment owner;
  final CardDetails token;

  ValueReceivedListener(PaymentTokenFragment owner, CardDetails token) {
    this.owner = owner;
    this.token = token;
  }

  @Override public void onValueReceived(CharSequence value) {
    owner.payWithToken(token, value);
  }
}
