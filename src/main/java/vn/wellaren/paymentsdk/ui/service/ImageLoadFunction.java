/*
 * Turns an image id into one bitmap lookup that tries the memory cache, then the disk cache, then
 * the network, and emits only the first bitmap found. A disk hit is copied into the memory cache.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class ImageLoadFunction implements Function<String, ObservableSource<Bitmap>> {

    final ImageService service;

    ImageLoadFunction(ImageService service) {
        this.service = service;
    }

    @Override
    public ObservableSource<Bitmap> apply(String imageId) {
        Observable<Bitmap> memory = service.loadFromCache(imageId, service.memoryBitmapCache);
        Observable<Bitmap> disk = service.loadFromCache(imageId, service.diskBitmapCache)
                .doOnNext(service.saveToCache(imageId, service.memoryBitmapCache));
        Observable<Bitmap> network = Observable.defer(new NetworkFetchCallable(this, imageId));
        // concat subscribes to each source only after the previous one completes, and firstElement
        // disposes the chain at the first bitmap. After a hit, later sources are never touched. If
        // no source emits, the stream completes empty.
        return Observable.concat(memory, disk, network).firstElement().toObservable();
    }
}
