package com.seldafen.idotravel.tools;

import java.io.File;

/**
 * Where the photo album of the given name lives on external storage.
 */
public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
