/*
 * Dialog button handler whose only action is dismissing the dialog it belongs to; it does not
 * touch the fragment.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  final PaymentTokenFragment owner;

  DismissClickListener(PaymentTokenFragment owner) {
    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
