/*
 * Loads bitmaps by URL through one process-wide instance that holds a memory cache, a disk cache
 * and a network client. loadImage wraps the URL in an Observable and flat-maps it through an
 * ImageLoadFunction that is given this service, so it can call loadFromCache and saveToCache.
 * loadFromCache emits a cached bitmap or completes empty. saveToCache returns a BitmapSaveConsumer
 * that stores a loaded bitmap under a key. clearCache empties both caches.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

@Keep
public class ImageService {

  final MemoryBitmapCache memoryBitmapCache;
  final DiskBitmapCache diskBitmapCache;
  final NetworkImageClient networkClient;
  /**
   * volatile so the double-checked lock in getInstance publishes a fully built instance to other
   * threads.
   */
  private static volatile ImageService instance;

  private ImageService(MemoryBitmapCache memoryBitmapCache, DiskBitmapCache diskBitmapCache,
                       NetworkImageClient networkClient) {
    this.memoryBitmapCache = memoryBitmapCache;
    this.diskBitmapCache = diskBitmapCache;
    this.networkClient = networkClient;
  }

  private Function<String, ObservableSource<Bitmap>> fetchImage() {
    return new ImageLoadFunction(this);
  }

  /**
   * The context and client of the first call fix the instance; arguments passed on later calls are
   * ignored.
   */
  public static ImageService getInstance(@NonNull Context context, @NonNull OkHttpClient client) {
    if (instance == null) {
      synchronized(ImageService.class) {
        if (instance == null) {
          instance = new ImageService(MemoryBitmapCache.getInstance(), DiskBitmapCache.getInstance(
              context), NetworkImageClient.getInstance(client));
        }
      }
    }

    return instance;
  }

  final Observable<Bitmap> loadFromCache(String imageUrl, BitmapCache cache) {
    Bitmap bitmap = cache.get(imageUrl);
    if (bitmap == null) {
      // A cache miss yields an Observable that completes with no items, not null.
      return Completable.complete().toObservable();
    }

    return Observable.just(bitmap);
  }

  final Consumer<Bitmap> saveToCache(String key, BitmapCache cache) {
    return new BitmapSaveConsumer(this, cache, key);
  }

  @Keep
  public void clearCache() {
    diskBitmapCache.clear();
    memoryBitmapCache.clear();
  }

  /**
   * Fetches an image from the given URL.
   *
   * @param imageUrl     the URL that holds the image
   * @return an Observable that emits the loaded Bitmap.
   */
  @Keep
  public Observable<Bitmap> loadImage(String imageUrl) {
    return Observable.just(imageUrl).flatMap(fetchImage());
  }
}
