/*
 * Vertical LinearLayout that builds one child view for every adapter item at once, with no
 * recycling, and spaces them with a bottom margin taken from mItemSpacing. setAdapter appends the
 * adapter's views to any existing children, while resetAdapter removes all children first and
 * clears the footer flag. An optional loading footer is added as the last child and tracked by
 * mIsFooterShowing, which removeFooterLoadmore and invalidateBackgroundForAgentDetail both depend
 * on.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.seldafen.idotravel.R;

public class ExpandableListItemLayout extends LinearLayout {

    private BaseAdapter mAdapter;
    private float mItemSpacing;

    public ExpandableListItemLayout(Context context) {
        super(context);
        init();
    }

    public ExpandableListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Appends without clearing; each item gets the spacing current at call time, truncated to an
     * int, so 12.7 becomes 12.
     */
    public void setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
        if (this.mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, null);
                addView(view);
                // The cast relies on addView giving the child LinearLayout params when the
                // adapter's view had none.
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = (int) mItemSpacing;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public View getView(int index) {
        return getChildAt(index);
    }

    public void resetAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
        removeAllViews();
        mIsFooterShowing = false;
        if (this.mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, null);
                addView(view);
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = (int) mItemSpacing;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * True while the footer view is the last child.
     */
    private boolean mIsFooterShowing;

    public void addFooterLoadmore() {
        if (!mIsFooterShowing) {
            View layoutFooter = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_list, null);
            addView(layoutFooter);
            mIsFooterShowing = true;
        }
    }

    public void removeFooterLoadmore() {
        if (mIsFooterShowing) {
            // Removes the last child, so the footer must still be last; a view appended after it
            // would be removed instead.
            removeViewAt(getChildCount() - 1);
            mIsFooterShowing = false;
        }
    }

    public void invalidateBackgroundForAgentDetail() {
        // Skipped while the footer is shown. Even indices get white and odd ones light grey, so
        // rows 0, 1, 2 come out white, grey, white.
        if (!mIsFooterShowing) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (i % 2 == 0) {
                    view.setBackgroundColor(Color.WHITE);
                } else {
                    view.setBackgroundColor(Color.parseColor("#f3f3f3"));
                }
            }
        }
    }

    public float getItemSpacing() {
        return mItemSpacing;
    }

    /**
     * Updates every current child, footer included, and is kept for views added later.
     */
    public void setItemVerticalSpacing(float itemSpacing) {
        this.mItemSpacing = itemSpacing;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.bottomMargin = (int) itemSpacing;
            view.setLayoutParams(layoutParams);
        }
    }
}
