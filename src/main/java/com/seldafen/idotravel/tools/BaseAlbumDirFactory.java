package com.seldafen.idotravel.tools;

import android.os.Environment;

import java.io.File;

/**
 * Albums under the camera folder, for platforms without a public pictures directory.
 */
public class BaseAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(new File(Environment.getExternalStorageDirectory(), "DCIM"), albumName);
    }
}
