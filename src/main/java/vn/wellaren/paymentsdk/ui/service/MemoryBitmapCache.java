/*
 * In-memory LRU store of bitmaps keyed by image id, backed by the support LruCache, which
 * synchronizes its own access.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

public class MemoryBitmapCache implements BitmapCache {

    /**
     * Without a sizeOf override, LruCache counts entries, so this is a number of bitmaps. With a
     * 256 MiB heap limit, 268435456 / 1024 / 2000 gives 131.
     */
    private static final int MAX_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024 / 2_000);
    private static final MemoryBitmapCache INSTANCE = new MemoryBitmapCache();

    private final LruCache<String, Bitmap> cache;

    public static MemoryBitmapCache getInstance() {
        return INSTANCE;
    }

    /**
     * The constructor is public, so each instance other than the shared INSTANCE gets its own
     * separate cache.
     */
    public MemoryBitmapCache() {
        cache = new LruCache<>(MAX_CACHE_SIZE);
    }

    @Override
    public void put(@NonNull String imageId, @NonNull Bitmap bitmap) {
        cache.put(imageId, bitmap);
    }

    @Nullable
    @Override
    public Bitmap get(@NonNull String imageId) {
        return cache.get(imageId);
    }

    public void clear() {
        cache.evictAll();
    }
}
