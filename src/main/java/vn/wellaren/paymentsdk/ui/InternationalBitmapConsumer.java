/*
 * Shows a bitmap loaded for the international card screen in that fragment's bank icon view.
 */
package vn.wellaren.paymentsdk.ui;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

class InternationalBitmapConsumer implements Consumer<Bitmap> {
    final InternationalCardFragment presenter;

    InternationalBitmapConsumer(InternationalCardFragment internationalCardFragment) {
        this.presenter = internationalCardFragment;
    }

    @Override
    public void accept(Bitmap bitmap) {
        this.presenter.bankIconView.setImageBitmap(bitmap);
    }
}
