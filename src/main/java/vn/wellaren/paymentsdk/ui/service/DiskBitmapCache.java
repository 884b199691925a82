/*
 * Persists bitmaps as PNG files in the application's cache directory, one file per key, and reads
 * them back by listing the directory for the URL-encoded key. One process-wide instance is created
 * lazily. Reads and clearing both lock on the directory object.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.wellaren.paymentsdk.util.Ln;

public class DiskBitmapCache implements BitmapCache {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile DiskBitmapCache INSTANCE;

    private final File cacheDirectory;

    private DiskBitmapCache(@NonNull Context context) {
        // Only the directory File is kept; the context itself is not stored.
        cacheDirectory = context.getApplicationContext().getCacheDir();
    }

    /**
     * Returns null when the file is missing or its bytes aren't a decodable image. Open and close
     * failures are logged, not thrown.
     */
    private Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            Ln.w(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Ln.w(e);
                }
            }
        }
        return bitmap;
    }

    private String encodeFileName(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Ln.w(e);
        }
        return null;
    }

    /**
     * The context from the first call decides the directory; contexts passed in later calls are
     * ignored.
     */
    public static DiskBitmapCache getInstance(@NonNull Context context) {
        DiskBitmapCache result = INSTANCE;
        if (result == null) {
            synchronized (DiskBitmapCache.class) {
                result = INSTANCE;
                if (result == null) {
                    INSTANCE = result = new DiskBitmapCache(context);
                }
            }
        }
        return result;
    }

    private void writeBitmap(Bitmap bitmap, FileOutputStream os) throws IOException {
        try {
            // PNG is lossless, so the quality value of 100 has no effect. The stream is closed in
            // finally even if compression throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            os.close();
        }
    }

    @Override
    public void put(@NonNull String fileId, @NonNull Bitmap bitmap) {
        String sanitizedId = encodeFileName(fileId);
        // A key that could not be encoded skips the write entirely.
        if (TextUtils.isEmpty(sanitizedId)) {
            return;
        }
        File file = new File(cacheDirectory, sanitizedId);
        try {
            // An existing file with the same name is overwritten. Write failures are logged and
            // dropped.
            writeBitmap(bitmap, new FileOutputStream(file));
        } catch (IOException e) {
            Ln.w(e);
        }
    }

    @Nullable
    @Override
    public Bitmap get(@NonNull String bitmapId) {
        synchronized (cacheDirectory) {
            String sanitizedId = encodeFileName(bitmapId);
            // With a null encoded key no file name matches, so the lookup returns null. When a
            // file does match, the first one listed is decoded.
            File[] files = cacheDirectory.listFiles(new CacheFileNameFilter(this, sanitizedId));
            return files != null && files.length >= 1 ? decodeFile(files[0]) : null;
        }
    }

    /**
     * Holds the same lock as get while deleting each file. A failed delete of an individual file
     * is ignored.
     */
    public void clear() {
        synchronized (cacheDirectory) {
            File[] files = cacheDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            // The directory itself is removed after its files, then recreated for later writes.
            cacheDirectory.delete();
            cacheDirectory.mkdirs();
        }
    }
}
