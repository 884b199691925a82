/*
 * Builds the network fallback for one URL when the lookup chain reaches it. Any download failure
 * becomes an empty result, and each downloaded bitmap is stored in the memory cache and then the
 * disk cache.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;

import io.reactivex.ObservableSource;

import java.util.concurrent.Callable;

class NetworkFetchCallable implements Callable<ObservableSource<? extends Bitmap>> {

    final ImageLoadFunction parent;
    final String url;

    NetworkFetchCallable(ImageLoadFunction parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public ObservableSource<? extends Bitmap> call() {
        // The error handler comes before the saves, so only real bitmaps reach the caches. Both
        // saves run on the thread that performed the download.
        return parent.service.networkClient.loadBitmap(url)
                .onErrorResumeNext(new ErrorToEmptyFunction(this))
                .doOnNext(parent.service.saveToCache(url, parent.service.memoryBitmapCache))
                .doOnNext(parent.service.saveToCache(url, parent.service.diskBitmapCache));
    }
}
