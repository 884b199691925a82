/*
 * The adapter supplies a header id per item, and a header is shown wherever the id changes from
 * the item before. getItemOffsets reserves room for that header using cached, pre-measured header
 * views. onDrawOver draws each header in its gap, pins the first visible child's header to the
 * padded start, and records the drawn rectangles. findHeaderPositionUnder looks up those
 * rectangles for the touch listener. Orientation is checked on each call rather than stored.
 */
package com.seldafen.idotravel.components.RecycleListView.Common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a header before the first item of each section of a linear list, and keeps the header of
 * the first visible section stuck to the list's start until the next header pushes it away.
 * Header views are cached by header id until invalidateHeaders.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final OrientationProvider mOrientationProvider = new LinearLayoutOrientationProvider();
    /**
     * Keyed by header id, so all items of one section share one view; it is measured once and
     * keeps that size until invalidateHeaders.
     */
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();
    /**
     * Keyed by the adapter position that drew each header and rebuilt on every draw pass, so hit
     * tests match the last frame drawn.
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    private boolean isVertical(RecyclerView parent) {
        return mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL;
    }

    private boolean hasNewHeader(int position) {
        // Position 0 always starts a section; elsewhere a change of id does. For example, ids 5,
        // 5, 7 put headers at positions 0 and 2.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions at or past the adapter's count are skipped so getHeaderId is asked only about
        // items it holds.
        if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount() && hasNewHeader(position)) {
            View header = getHeaderView(parent, position);
            if (isVertical(parent)) {
                // The inset equals the header's measured size, which opens exactly the gap
                // onDrawOver draws into.
                outRect.top = header.getHeight();
            } else {
                outRect.left = header.getWidth();
            }
        }
    }

    /**
     * The header view of the item's section, created, bound and measured on first use.
     */
    @SuppressWarnings("unchecked")
    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(headerId);
        // On a miss the holder is bound with the first position asked for, and later items with
        // the same id reuse that binding.
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            // getChildMeasureSpec below reads width and height from the layout params, so they
            // must not be null.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            boolean vertical = isVertical(parent);
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // A vertical list gives the header its own exact width and lets the header choose its
            // height; a horizontal list does the reverse. getChildMeasureSpec subtracts the list's
            // padding.
            int widthSpec = vertical ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY) : unspecified;
            int heightSpec = vertical ? unspecified : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            header.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));
            // The header is never attached to the list, so it is laid out by hand at the origin,
            // and onDrawOver places it with a canvas translation.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderViews.put(headerId, header);
        }
        return header;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        mHeaderRects.clear();
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // A header is drawn for the first visible child whatever its position, and for every
            // other child that starts a section.
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount() || (i > 0 && !hasNewHeader(position))) {
                continue;
            }
            View header = getHeaderView(parent, position);
            // The header sits just before its item; in a vertical list, a child top of 200 with a
            // 60-pixel header gives a top of 140.
            int left = vertical ? parent.getPaddingLeft() : child.getLeft() - header.getWidth();
            int top = vertical ? child.getTop() - header.getHeight() : parent.getPaddingTop();
            if (i == 0) {
                // Stuck at the start, but never over the next section's header.
                left = vertical ? left : Math.max(parent.getPaddingLeft(), left);
                // Trace with top padding 0 and a 60-pixel header: child top 20 gives -40, which is
                // clamped to 0. If the next section's child is at 100 with a 60-pixel header, 100
                // - 60 - 60 = -20. The stuck header then slides up to make way.
                top = vertical ? Math.max(parent.getPaddingTop(), top) : top;
                // Only the first later child with a different id is checked; the loop then breaks.
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && nextPosition < mAdapter.getItemCount()
                            && mAdapter.getHeaderId(nextPosition) != mAdapter.getHeaderId(position)) {
                        View nextHeader = getHeaderView(parent, nextPosition);
                        if (vertical) {
                            top = Math.min(top, next.getTop() - nextHeader.getHeight() - header.getHeight());
                        } else {
                            left = Math.min(left, next.getLeft() - nextHeader.getWidth() - header.getWidth());
                        }
                        break;
                    }
                }
            }
            // save and restore keep the translation from shifting drawing done after this header.
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            // The rectangle is stored where the header was actually drawn, including any clamping
            // and push, so taps line up with what is on screen.
            mHeaderRects.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    /**
     * The adapter position whose drawn header covers the point, or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {
        // The array iterates in ascending position order, so if rectangles overlap the smallest
        // position wins.
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        // This is also returned before any draw pass has recorded rectangles.
        return -1;
    }

    long getHeaderId(int position) {
        return mAdapter.getHeaderId(position);
    }

    /**
     * Drops the cached header views, so they are rebuilt from the adapter's current data.
     */
    public void invalidateHeaders() {
        // Only the views are dropped; rectangles refresh on the next draw, and the rebuilt views
        // are measured again, so new header sizes take effect.
        mHeaderViews.clear();
    }
}
