/*
 * At inflation the constructor first applies the asset font through UiUtil, then reads the corner
 * radius and the press-fade flag from the same styleable. A positive radius installs an outline
 * provider and turns on clipping, so content and background are cut to rounded corners.
 * drawableStateChanged then ties alpha to the pressed state when the flag is set.
 */
package com.seldafen.android_libs.wigets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;

import com.seldafen.android_libs.R;
import com.seldafen.android_libs.utils.UiUtil;

/**
 * A Button with the font of app:fontName, corners rounded by app:button_radius, and half
 * transparent while pressed when app:opacity_click is set.
 */
public class FontableButton extends Button {
    private boolean mOpacityClick;

    public FontableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        UiUtil.setCustomFont(this, context, attrs, R.styleable.FontableButton, R.styleable.FontableButton_fontName);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontableButton);
        // The default of 0, used when the attribute is absent, leaves the button square because
        // the radius > 0 check below skips the outline.
        final float radius = a.getDimension(R.styleable.FontableButton_button_radius, 0);
        mOpacityClick = a.getBoolean(R.styleable.FontableButton_opacity_click, false);
        a.recycle();
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Width and height are read each time the outline is asked for rather than
                    // captured here, so the rounded rectangle matches the button's current size.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mOpacityClick) {
            // Pressed gives alpha 0.5 and any other state 1, so releasing the press restores full
            // opacity.
            setAlpha(isPressed() ? 0.5f : 1f);
        }
    }
}
