/*
 * Forwards a bank tap in a row's grid to the action listener as a selection, along with the row's
 * bound method and current adapter position.
 */
package vn.wellaren.paymentsdk.ui;

import vn.wellaren.paymentsdk.data.model.Bank;

class PaymentMethodBankClickListener implements BankListAdapter.OnBankClickListener {
    final PaymentMethodAdapter.PaymentMethodViewHolder holder;
    final PaymentMethodAdapter.OnPaymentMethodActionListener listener;

    PaymentMethodBankClickListener(
            final PaymentMethodAdapter.PaymentMethodViewHolder holder,
            final PaymentMethodAdapter.OnPaymentMethodActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onBankClick(final Bank bank) {
        if (listener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION while the holder has no current
            // position. paymentMethod is whatever bind last set.
            listener.onBankSelected(holder.paymentMethod, holder.getAdapterPosition(), bank);
        }
    }
}
