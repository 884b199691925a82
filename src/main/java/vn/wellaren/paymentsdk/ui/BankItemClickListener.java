/*
 * Forwards a row click to the bank listener with the bank bound to the holder at click time.
 * Without a listener the click is ignored.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class BankItemClickListener implements View.OnClickListener {

    final BankListAdapter.BankViewHolder holder;

    final BankListAdapter.OnBankClickListener listener;

    BankItemClickListener(BankListAdapter.BankViewHolder holder, BankListAdapter.OnBankClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onBankClick(holder.bank);
        }
    }
}
