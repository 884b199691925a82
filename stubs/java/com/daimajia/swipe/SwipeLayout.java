// Stand-in for daimajia AndroidSwipeLayout's SwipeLayout (not served): the last child is the surface; dragging it
// towards the edge given to addDrag reveals that bottom view, and the listeners hear each step.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only Right exists in this stub, whereas the library's DragEdge also has Left, Top and
     * Bottom.
     */
    public enum DragEdge {
        Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final ViewDragHelper mDragHelper;
    private View mBottomView;
    private boolean mClickToClose;
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private boolean mMoving;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return mSwipeEnabled && child == getSurfaceView() && mBottomView != null;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-dragDistance(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return dragDistance();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                for (SwipeListener l : new ArrayList<>(mListeners)) {
                    l.onUpdate(SwipeLayout.this, left, top);
                }
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state != ViewDragHelper.STATE_IDLE) {
                    if (!mMoving) {
                        mMoving = true;
                        for (SwipeListener l : new ArrayList<>(mListeners)) {
                            if (mOpen) {
                                l.onStartClose(SwipeLayout.this);
                            } else {
                                l.onStartOpen(SwipeLayout.this);
                            }
                        }
                    }
                    return;
                }
                mMoving = false;
                int left = getSurfaceView().getLeft();
                boolean open = left != 0 && left == -dragDistance();
                if (open != mOpen && (open || left == 0)) {
                    mOpen = open;
                    for (SwipeListener l : new ArrayList<>(mListeners)) {
                        if (open) {
                            l.onOpen(SwipeLayout.this);
                        } else {
                            l.onClose(SwipeLayout.this);
                        }
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(mListeners)) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > dragDistance() / 2);
                smoothTo(open ? -dragDistance() : 0);
            }
        });
    }

    private int dragDistance() {
        return mBottomView == null ? 0 : mBottomView.getWidth();
    }

    private void smoothTo(int left) {
        if (mDragHelper.smoothSlideViewTo(getSurfaceView(), left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && mOpen) {
            surface.offsetLeftAndRight(-dragDistance() - surface.getLeft());
        }
        if (mBottomView != null) {
            int w = mBottomView.getMeasuredWidth();
            mBottomView.layout(right - left - w, mBottomView.getTop(), right - left, mBottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mClickToClose && mOpen && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() < getSurfaceView().getRight()) {
            close();
            return true;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    /** The view the surface uncovers when dragged away from the given edge. */
    public void addDrag(DragEdge dragEdge, View child) {
        // The edge argument is ignored here and a second call replaces the one bottom view, unlike
        // the library, which keeps a bottom view for each edge.
        mBottomView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
    }

    public void setClickToClose(boolean clickToClose) {
        mClickToClose = clickToClose;
    }

    /** Drops the kept open position and snaps the surface shut, for a recycled row that is set up again. */
    public void clearViewBoundCache() {
        // The library's method only empties its cache of child bounds; this one also forgets the
        // open state and moves the surface back to 0 at once, with no animation and no listener
        // calls.
        mOpen = false;
        mMoving = false;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(-surface.getLeft());
        }
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void close() {
        if (getSurfaceView() != null && getSurfaceView().getLeft() != 0) {
            smoothTo(0);
        }
    }
}
