package com.seldafen.android_libs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts and sizes for the Fontable widgets. A font name is the path of a font file under the
 * app's assets, e.g. "Roboto-Regular.ttf".
 */
public class UiUtil {
    private static final Map<String, Typeface> sFonts = new HashMap<>();

    /**
     * Loads the font once and caches it. Returns null for an empty name or a missing file.
     */
    public static Typeface getFont(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        synchronized (sFonts) {
            Typeface typeface = sFonts.get(fontName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                    sFonts.put(fontName, typeface);
                } catch (RuntimeException e) {
                    Log.w("UiUtil", "No font asset " + fontName, e);
                }
            }
            return typeface;
        }
    }

    /**
     * Converts typographic points to pixels on this screen.
     */
    public static float ptToPx(Context context, float pt) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt, context.getResources().getDisplayMetrics());
    }

    /**
     * Applies the font named by the attribute at index of the given styleable, if it loads.
     */
    public static void setCustomFont(TextView view, Context context, AttributeSet attrs, int[] styleable, int index) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        Typeface typeface = getFont(context, a.getString(index));
        a.recycle();
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }
}
