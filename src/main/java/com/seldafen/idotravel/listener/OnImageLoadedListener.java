package com.seldafen.idotravel.listener;

/**
 * Told when the image at a position has loaded.
 */
public interface OnImageLoadedListener {
    void onImageLoaded(int position);
}
