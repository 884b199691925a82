/*
 * Directory filter that accepts only the file whose name equals the already-encoded cache id,
 * using an exact, case-sensitive comparison.
 */
package vn.wellaren.paymentsdk.ui.service;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileNameFilter implements FilenameFilter {

    final DiskBitmapCache cache;
    final String sanitizedId;

    CacheFileNameFilter(DiskBitmapCache cache, String sanitizedId) {
        this.cache = cache;
        this.sanitizedId = sanitizedId;
    }

    @Override
    public boolean accept(File f, String name) {
        return name.equals(sanitizedId);
    }
}
