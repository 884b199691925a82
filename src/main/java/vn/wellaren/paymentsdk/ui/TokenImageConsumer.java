/*
 * Sets a bitmap loaded for a saved-card row as that view holder's bank icon.
 */
package vn.wellaren.paymentsdk.ui;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

class TokenImageConsumer implements Consumer<Bitmap> {
  final PaymentTokenAdapter.TokenViewHolder holder;

  TokenImageConsumer(PaymentTokenAdapter.TokenViewHolder holder) {
    this.holder = holder;
  }

  @Override public void accept(Bitmap bitmap) {
    holder.bankIconView.setImageBitmap(bitmap);
  }
}
