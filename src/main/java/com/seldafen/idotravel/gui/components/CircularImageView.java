/*
 * Clips the image to a circle by giving RoundedImageView's clip a corner radius of half the
 * smaller side; the drawing itself stays in the parent.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView whose content is clipped to a circle (avatars).
 */
public class CircularImageView extends RoundedImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getCornerRadius(int width, int height) {
        // A 100x60 view gets radius 30, which makes a circle on a square view and a pill shape on
        // an oblong one.
        return Math.min(width, height) / 2f;
    }
}
