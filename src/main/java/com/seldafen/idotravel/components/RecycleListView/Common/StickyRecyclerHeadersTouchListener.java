/*
 * While a header listener is set, each intercepted event goes to a GestureDetector. When a tap is
 * released, the decoration is asked which drawn header rectangle holds the point, and that
 * header's view, position and id are reported. The decoration must be the one that draws the
 * headers, because the hit test uses the rectangles from its last onDrawOver.
 */
package com.seldafen.idotravel.components.RecycleListView.Common;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on the headers the decoration draws; such taps do not reach the items below.
 */
public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecoration;
    private final GestureDetector mGestureDetector;
    private OnHeaderClickListener mListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position, long headerId);
    }

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
        mRecyclerView = recyclerView;
        mDecoration = decoration;
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Event coordinates are relative to the RecyclerView, as the recorded rectangles
                // are, and are truncated to ints.
                int position = mDecoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
                if (position == -1) {
                    return false;
                }
                // The view comes from the decoration's cache, so it is the instance that was
                // drawn, and it is not attached to the list.
                mListener.onHeaderClick(mDecoration.getHeaderView(mRecyclerView, position), position,
                        mDecoration.getHeaderId(position));
                return true;
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // With no listener, events pass straight through without feeding the detector. Intercept
        // returns true only on the release of a header tap, which takes the rest of that gesture
        // from the list's children.
        return mListener != null && mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
