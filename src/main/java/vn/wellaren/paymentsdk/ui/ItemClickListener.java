/*
 * Handles a tap on a payment method row: it records the tapped view, then reports the row's method
 * and adapter position to the listener.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

import vn.wellaren.paymentsdk.data.model.Bank;

class ItemClickListener implements View.OnClickListener {
  final PaymentMethodAdapter.OnPaymentMethodActionListener listener;
  final PaymentMethodAdapter.PaymentMethodViewHolder holder;

  ItemClickListener(PaymentMethodAdapter.PaymentMethodViewHolder paymentMethodViewHolder,
      PaymentMethodAdapter.OnPaymentMethodActionListener listener) {
    this.holder = paymentMethodViewHolder;
    this.listener = listener;
  }

  @Override public void onClick(View v) {

    // Later height animations resize this view through HeightUpdateListener.
    holder.rootView = v;
    if (listener
        != null) {
      Bank bank = null;
      // The bank argument is always null when it comes from this listener.
      listener.onBankDeselected(holder.paymentMethod, holder.getAdapterPosition(), bank);
    }
  }
}
