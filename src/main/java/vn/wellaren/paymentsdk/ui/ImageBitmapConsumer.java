/*
 * Receives a bitmap from an Rx stream and sets it as the owning fragment's bank icon image.
 */
package vn.wellaren.paymentsdk.ui;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

class ImageBitmapConsumer implements Consumer<Bitmap> {
  final InstallmentCardFragment owner;

  ImageBitmapConsumer(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(Bitmap bitmap) {
    owner.bankIcon.setImageBitmap(bitmap);
  }
}
