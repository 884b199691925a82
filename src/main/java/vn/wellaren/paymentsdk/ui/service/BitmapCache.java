/*
 * Contract for storing bitmaps under a string key and reading them back, with null returned when
 * nothing is stored.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface BitmapCache {

    void put(@NonNull String fileId, @NonNull Bitmap bitmap);

    @Nullable
    Bitmap get(@NonNull String bitmapId);
}
