/*
 * Both constructors pass the XML attributes to applyAttributes, which sets the typeface and text
 * size on the view and returns the press-fade flag. drawableStateChanged reads that flag later.
 * FontableEditText calls the same helper for its own attributes.
 */
package com.seldafen.android_libs.wigets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.seldafen.android_libs.R;
import com.seldafen.android_libs.utils.UiUtil;

/**
 * A TextView that takes its font from app:fontName (an assets path) and its size from
 * app:fontSizeUnitPt (points). With app:set_opacity_click it turns half transparent while pressed.
 */
public class FontableTextView extends TextView {
    private boolean mOpacityClick;

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOpacityClick = applyAttributes(this, attrs);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOpacityClick = applyAttributes(this, attrs);
    }

    /**
     * Applies fontName and fontSizeUnitPt to the view; returns set_opacity_click.
     */
    static boolean applyAttributes(TextView view, AttributeSet attrs) {
        Context context = view.getContext();
        // The FontableTextView styleable is read whatever the view's class, which is how
        // FontableEditText reuses the same app: attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView);
        Typeface typeface = UiUtil.getFont(context, a.getString(R.styleable.FontableTextView_fontName));
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        // A size of 0 or less, which includes the default for a missing attribute, keeps the size
        // set by the theme or style.
        float size = a.getFloat(R.styleable.FontableTextView_fontSizeUnitPt, 0);
        if (size > 0) {
            // Points are converted to pixels here and set with COMPLEX_UNIT_PX so no second
            // scaling happens. For example, 12 pt at 160 dpi becomes 12 * 160 / 72, about 26.7 px.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.ptToPx(context, size));
        }
        boolean opacityClick = a.getBoolean(R.styleable.FontableTextView_set_opacity_click, false);
        // The flag is read before recycle because the TypedArray must not be used after it is
        // recycled.
        a.recycle();
        return opacityClick;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mOpacityClick) {
            setAlpha(isPressed() ? 0.5f : 1f);
        }
    }
}
