/*
 * Finds a MIME type from a path's extension and reads a whole file into memory.
 */
package com.seldafen.idotravel.tools;

import android.webkit.MimeTypeMap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

public class FileUtils {

    /**
     * The MIME type from the file's extension, or null when it is unknown.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // The extension is lowercased first, so "PHOTO.JPG" still finds a type; if there is none,
        // URLConnection's name table is tried.
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : URLConnection.guessContentTypeFromName(path);
    }

    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The array is sized from the file length first, so readFully must fill it exactly; close
        // runs in finally even when the read throws.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }
}
