/*
 * Retries loading by calling the fragment's loadPaymentMethods each time the error view's action
 * button is clicked.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final ErrorViewConsumer owner;

  RetryClickListener(ErrorViewConsumer owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.owner.loadPaymentMethods();
  }
}
