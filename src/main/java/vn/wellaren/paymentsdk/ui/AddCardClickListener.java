/*
 * On click, packs the owning fragment's order into a Bundle under "extra_order" and reports it to
 * the fragment's callback with result code 1.
 */
package vn.wellaren.paymentsdk.ui;

import android.os.Bundle;
import android.view.View;

class AddCardClickListener implements View.OnClickListener {
  final PaymentTokenFragment owner;

  AddCardClickListener(PaymentTokenFragment owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    final Bundle arguments = new Bundle();
    arguments.putParcelable("extra_order", owner.order);
    owner.callback.onResult(1, arguments);
  }
}
