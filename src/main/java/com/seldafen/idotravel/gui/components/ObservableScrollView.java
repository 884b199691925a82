/*
 * A ScrollView that reports every scroll change to one listener and also calls onScrollEnd
 * whenever the last child's bottom lines up with the bottom of the visible area. The end check
 * runs before the regular scroll callback, so on reaching the bottom the listener gets onScrollEnd
 * first.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.seldafen.idotravel.tools.Logger;
import com.nirhart.parallaxscroll.views.OnScrollChangedListener;

public class ObservableScrollView extends ScrollView {

    /**
     * Listeners
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = getChildAt(getChildCount() - 1);
        // Distance from the visible bottom to the content bottom; e.g. child bottom 2000, height
        // 800 and scrollY 1200 give 0.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));

        Logger.showLogD("TAG", "Diff:" + diff);

        // Reached the bottom of the content
        if (diff == 0) {
            if (mOnScrollChangedListener != null) {
                mOnScrollChangedListener.onScrollEnd();
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.mOnScrollChangedListener = onScrollChangedListener;
    }

}
