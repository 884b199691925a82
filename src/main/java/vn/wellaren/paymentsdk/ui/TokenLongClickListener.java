/*
 * Long-press handler for a saved-card row. It passes the holder's current adapter position and
 * bound token to the action listener.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class TokenLongClickListener implements View.OnLongClickListener {
  final PaymentTokenAdapter.TokenViewHolder holder;
  final PaymentTokenAdapter.OnTokenActionListener listener;

  TokenLongClickListener(PaymentTokenAdapter.TokenViewHolder holder,
      PaymentTokenAdapter.OnTokenActionListener listener) {
    this.holder = holder;
    this.listener = listener;
  }

  @Override public boolean onLongClick(View v) {
    if (listener != null) {
      listener.onTokenLongClick(holder.getAdapterPosition(), holder.token);
    }
    // Returning true consumes the long press even when no listener is set, so no ordinary click
    // follows it.
    return true;
  }
}
