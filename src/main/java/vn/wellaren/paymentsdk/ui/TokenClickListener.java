/*
 * Row click handler for the saved-card list. It forwards the token bound to the view holder to the
 * action listener and does nothing when no listener was given.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class TokenClickListener implements View.OnClickListener {
  final PaymentTokenAdapter.TokenViewHolder holder;
  final PaymentTokenAdapter.OnTokenActionListener listener;

  TokenClickListener(PaymentTokenAdapter.TokenViewHolder holder,
      PaymentTokenAdapter.OnTokenActionListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override public void onClick(View v) {
    if (listener != null) {
      // holder.token is read at click time, so a recycled row reports the card it currently shows.
      listener.onTokenClick(holder.token);
    }
  }
}
