// Stand-in for android-wheel's WheelView (not served): a vertical wheel showing a few of the adapter's items around
// the current one; dragging turns it item by item, a tap picks the item tapped.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mTouchSlop;
    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private float mOffset;
    private float mDownY, mLastY;
    private boolean mDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        setCurrentItem(mCurrentItem);
        requestLayout();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * An out-of-range index is clamped to the first or last item, and no listener hears the
     * change; android-wheel's non-cyclic WheelView ignores such an index and notifies its changing
     * listeners on a real change.
     */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        mCurrentItem = Math.max(0, Math.min(index, count - 1));
        mOffset = 0;
        invalidate();
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * mVisibleItems) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, mLinePaint);
        canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            float y = center + i * h + mOffset;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            CharSequence text = mAdapter.getItemText(index);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2,
                    mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || !isEnabled()) {
            return false;
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging |= Math.abs(event.getY() - mDownY) > mTouchSlop;
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                while (mOffset > h / 2 && mCurrentItem > 0) {
                    mCurrentItem--;
                    mOffset -= h;
                }
                while (mOffset < -h / 2 && mCurrentItem < mAdapter.getItemsCount() - 1) {
                    mCurrentItem++;
                    mOffset += h;
                }
                mOffset = Math.max(-h / 2, Math.min(h / 2, mOffset));
                invalidate();
                break;
            // Release snaps straight to an item, with no fling or animated settling;
            // android-wheel's wheel flings with its scroller and then eases onto the nearest item.
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    setCurrentItem(mCurrentItem + Math.round((event.getY() - getHeight() / 2f) / h));
                    performClick();
                } else {
                    setCurrentItem(mCurrentItem);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(mCurrentItem);
                break;
        }
        return true;
    }
}
