/*
 * Puts each received bitmap into the fragment's bankIcon view, replacing whatever image it showed
 * before.
 */
package vn.wellaren.paymentsdk.ui;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

class BitmapConsumer implements Consumer<Bitmap> {
  final DomesticCardFragment presenter;

  BitmapConsumer(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(Bitmap bitmap) throws Exception {

    presenter.bankIcon.setImageBitmap(bitmap);
  }
}
