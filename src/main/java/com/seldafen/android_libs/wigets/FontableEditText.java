/*
 * Hands font and point-size setup to FontableTextView.applyAttributes and ignores the opacity flag
 * it returns, so pressing never fades this field.
 */
package com.seldafen.android_libs.wigets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that reads app:fontName and app:fontSizeUnitPt like FontableTextView.
 */
public class FontableEditText extends EditText {

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontableTextView.applyAttributes(this, attrs);
    }

    public void setHintText(String hint) {
        setHint(hint);
    }
}
