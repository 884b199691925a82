/*
 * Puts each album in the shared Pictures directory, so album "X" resolves to Pictures/X.
 */
package com.seldafen.idotravel.tools;

import android.os.Environment;

import java.io.File;

/**
 * Albums in the public pictures directory.
 */
public class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
