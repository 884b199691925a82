/*
 * Puts a loaded bank logo into the holder's icon, grayed out when that bank has installment
 * disabled. The bank is the one captured at bind time. Because bind disposes older loads, a late
 * bitmap for a bank the row no longer shows is not delivered here.
 */
package vn.wellaren.paymentsdk.ui;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.util.UiUtils;

class LogoLoadConsumer implements Consumer<Bitmap> {

    final BankListAdapter.BankViewHolder holder;

    final Bank bank;

    LogoLoadConsumer(BankListAdapter.BankViewHolder holder, Bank bank) {
        this.holder = holder;
        this.bank = bank;
    }

    @Override
    public void accept(Bitmap bitmap) throws Exception {
        if (bank.isDisableInstallment()) {
            holder.icon.setImageDrawable(UiUtils.instance.grayscaleDrawable(holder.itemView.getContext().getResources(), bitmap));
        } else {
            holder.icon.setImageBitmap(bitmap);
        }
    }
}
