/*
 * Stream side effect that stores each emitted bitmap in the given cache, under the image id fixed
 * at construction.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

class BitmapSaveConsumer implements Consumer<Bitmap> {

    final ImageService service;
    final BitmapCache cache;
    final String imageId;

    BitmapSaveConsumer(ImageService service, BitmapCache cache, String imageId) {
        this.service = service;
        this.cache = cache;
        this.imageId = imageId;
    }

    @Override
    public void accept(Bitmap bitmap) {
        // A null bitmap is skipped, so the cache never receives one.
        if (bitmap == null) {
            return;
        }
        cache.put(imageId, bitmap);
    }
}
