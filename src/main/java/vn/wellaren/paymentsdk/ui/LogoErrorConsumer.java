/*
 * When a logo load fails, logs the error as a warning and leaves the row's icon empty.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.util.Ln;

class LogoErrorConsumer implements Consumer<Throwable> {

    final BankListAdapter.BankViewHolder holder;

    LogoErrorConsumer(BankListAdapter.BankViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        Ln.w(throwable);
        holder.icon.setImageBitmap(null);
    }
}
