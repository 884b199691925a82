/*
 * A bottom-tab label whose top compound drawable follows its activated state. At inflation it
 * reads two drawables from its styled XML attributes. Whenever setActivated is called, it shows
 * the activated drawable or the normal one. If either drawable is missing, the icon is never
 * touched, and only the activated state changes.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;

/**
 * Usage:
 * + Set the normal and the selected icon attributes of BottomTabBarItem
 * + The matching icon is shown on top depending on the activated state
 */
public class BottomTabBarItem extends FontableTextView {

    private Drawable mNormalDrawable;
    private Drawable mActivatedDrawable;

    public BottomTabBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BottomTabBarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without XML attributes, no drawables are loaded, so icon switching stays off.
        if (attrs == null) return;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BottomTabBarItem, 0, 0
        );
        try {
            // Reads by raw styleable index: index 1 holds the normal icon and index 0 the
            // activated icon.
            mNormalDrawable = a.getDrawable(1);
            mActivatedDrawable = a.getDrawable(0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading a drawable throws.
            a.recycle();
        }

        // Sets the first icon to match the state the view starts in.
        if (mNormalDrawable != null && mActivatedDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, isActivated() ? mActivatedDrawable : mNormalDrawable, null, null);
        }
    }

    @Override
    public void setActivated(boolean activated) {
        // The super call runs first so the state is stored even when no drawables are set.
        super.setActivated(activated);

        if (mNormalDrawable != null && mActivatedDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, activated ? mActivatedDrawable : mNormalDrawable, null, null);
        }
    }
}
