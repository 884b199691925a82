/*
 * A character style whose alpha and stroke can be changed after it is attached to text; the new
 * values apply at the next redraw. Every draw uses the same resource color, drawn filled and
 * stroked, with a stroke width of 1.5 or 0.
 */
package com.seldafen.idotravel.gui.components;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;

public class MutableFadeSpan extends CharacterStyle implements UpdateAppearance {

    /**
     * Constants
     */
    public static final String TAG = "MutableFadeSpan";

    /**
     * Capacitors
     */
    private int mAlpha;
    private boolean mHasStroke;

    /**
     * Overrided methods
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        // The color is applied first because setColor also sets the alpha, which would override
        // mAlpha.
        tp.setColor(MainApplication.getMainApplication().getResources().getColor(R.color.splash_text_slogan));

        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mHasStroke) {
            tp.setStrokeWidth(1.5f);
        } else {
            tp.setStrokeWidth(0);
        }


        // Applied after setColor so the span's alpha wins; it stays 0 (invisible) until setAlpha
        // is called.
        tp.setAlpha(mAlpha);
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public void setHasStroke(boolean hasStroke) {
        this.mHasStroke = hasStroke;
    }
}
