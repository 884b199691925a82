/*
 * Draws text as a square black-on-white QR code bitmap, one pixel for each cell of the matrix that
 * ZXing's writer returns.
 */
package com.seldafen.idotravel.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;

public class QRCodeUtils {
    /**
     * Width and height, in pixels, asked of the writer.
     */
    private static final int QR_SIZE = 500;

    /**
     * The text, in UTF-8, as a black on white QR code bitmap.
     */
    public static Bitmap TextToImageEncode(String text) throws WriterException {
        // The CHARACTER_SET hint makes non-ASCII text encode as UTF-8; if the text cannot be
        // encoded, WriterException reaches the caller.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // Fills row by row: cell (x, y) goes to index y * width + x, which matches the stride
        // width passed to setPixels.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
