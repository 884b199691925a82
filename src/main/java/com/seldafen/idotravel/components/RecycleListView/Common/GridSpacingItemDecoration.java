/*
 * Each child's column comes from its adapter position, and the spacing is split between its left
 * and right insets so every cell loses the same total width. With includeEdge the outer edges also
 * get full spacing; without it, spacing sits only between cells. Spacing is in pixels, and dpToPx
 * converts dp values for the constructor.
 */
package com.seldafen.idotravel.components.RecycleListView.Common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing between the cells of a grid of spanCount columns, and around it with includeEdge.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column assumes items fill rows left to right with one span each.
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // Trace with 3 columns and spacing 30: column 0 gets left 30 and right 10, column 1
            // gets 20 and 20, column 2 gets 10 and 30. Each gap totals 30, and each cell loses 40.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            outRect.top = position < mSpanCount ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            // With 3 columns and spacing 30: column 0 gets left 0 and right 20, column 1 gets 10
            // and 10, column 2 gets 20 and 0. Each gap totals 30, and each cell loses 20.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Rows after the first get top spacing; bottom is never set in this branch.
            outRect.top = position >= mSpanCount ? mSpacing : 0;
        }
    }
}
