/*
 * Holds the two selected steps as ints and maps them to and from x positions with stepToX and
 * xToStep, over a track inset by the thumb radius. onTouchEvent picks a thumb on the down event
 * and moves it on each move, keeping min no greater than max. onDraw then paints the track, the
 * selected segment, both thumbs and a price label for each. Callers read the selection through the
 * getters and convertToRealValue.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seldafen.idotravel.tools.CurrencyFormatter;

/**
 * Price range slider with two thumbs over the steps 0..MAX_STEP. Each step is one million (VND);
 * convertToRealValue turns a step into the price sent to the API. The full range is selected
 * at first.
 */
public class RangeSeekBar extends View {

    private static final int MAX_STEP = 100;
    private static final float PRICE_PER_STEP = 1000000f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels; it is also the horizontal inset of the track and the gap between the labels.
     */
    private final float mThumbRadius;
    private int mSelectedMin = 0;
    private int mSelectedMax = MAX_STEP;
    /**
     * True while the max thumb is dragged, false for the min thumb.
     */
    private boolean mIsDraggingMax;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mPaint.setTextSize(12 * density);
    }

    public static Float convertToRealValue(Integer step) {
        // Step 25 gives 25 * 1,000,000 = 25,000,000.
        return step * PRICE_PER_STEP;
    }

    public Integer getSelectedMinValue() {
        return mSelectedMin;
    }

    public Integer getSelectedMaxValue() {
        return mSelectedMax;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for one thumb diameter plus twice the text size for the label row;
        // resolveSize lets an exact or smaller parent size take over.
        int height = (int) (mThumbRadius * 2 + mPaint.getTextSize() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float stepToX(int step) {
        float left = getPaddingLeft() + mThumbRadius;
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        // Linear map: with left 20 and right 220, step 50 lands at 20 + 200 * 50 / 100 = 120.
        return left + (right - left) * step / MAX_STEP;
    }

    private int xToStep(float x) {
        float left = getPaddingLeft() + mThumbRadius;
        float right = getWidth() - getPaddingRight() - mThumbRadius;
        // Inverse of stepToX, rounded to the nearest step; in the same example x = 121 gives
        // round(50.5) = 51.
        int step = Math.round((x - left) / (right - left) * MAX_STEP);
        // Touches outside the track clamp to step 0 or MAX_STEP.
        return Math.max(0, Math.min(MAX_STEP, step));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits below the label row: the thumb's top is half a text size under the
        // labels' baseline at textY.
        float lineY = getPaddingTop() + mPaint.getTextSize() * 1.5f + mThumbRadius;
        float minX = stepToX(mSelectedMin);
        float maxX = stepToX(mSelectedMax);
        mPaint.setStrokeWidth(mThumbRadius / 3);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(stepToX(0), lineY, stepToX(MAX_STEP), lineY, mPaint);
        mPaint.setColor(Color.parseColor("#FF1E88E5"));
        canvas.drawLine(minX, lineY, maxX, lineY, mPaint);
        canvas.drawCircle(minX, lineY, mThumbRadius, mPaint);
        canvas.drawCircle(maxX, lineY, mThumbRadius, mPaint);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.LEFT);
        String minText = CurrencyFormatter.convertDoubleToStringWithComma(convertToRealValue(mSelectedMin));
        String maxText = CurrencyFormatter.convertDoubleToStringWithComma(convertToRealValue(mSelectedMax));
        // Each label is centred on its thumb, but kept inside the view; labels that would meet are
        // set side by side, a thumb radius apart, centred between the thumbs.
        float gap = mThumbRadius;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float minWidth = mPaint.measureText(minText);
        float maxWidth = mPaint.measureText(maxText);
        float minLeft = Math.max(left, Math.min(minX - minWidth / 2, right - minWidth));
        float maxLeft = Math.max(left, Math.min(maxX - maxWidth / 2, right - maxWidth));
        // The labels count as colliding when less than one gap separates the end of the min label
        // from the start of the max label.
        if (minLeft + minWidth + gap > maxLeft) {
            // The pair, minWidth + gap + maxWidth wide, is centred on the midpoint between the
            // thumbs and then kept inside the padding.
            minLeft = Math.max(left, Math.min((minX + maxX - minWidth - gap - maxWidth) / 2,
                    right - minWidth - gap - maxWidth));
            maxLeft = minLeft + minWidth + gap;
        }
        float textY = getPaddingTop() + mPaint.getTextSize();
        canvas.drawText(minText, minLeft, textY, mPaint);
        canvas.drawText(maxText, maxLeft, textY, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int step = xToStep(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the one that can still move towards the touch.
                mIsDraggingMax = Math.abs(step - mSelectedMax) < Math.abs(step - mSelectedMin)
                        || (mSelectedMin == mSelectedMax && step > mSelectedMax);
                // Keeps a scrolling parent from taking the drag away once a thumb is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through
            case MotionEvent.ACTION_MOVE:
                if (mIsDraggingMax) {
                    // Each thumb stops at the other, so min never passes max: with min at 30,
                    // dragging the max thumb further left pins it at 30.
                    mSelectedMax = Math.max(step, mSelectedMin);
                } else {
                    mSelectedMin = Math.min(step, mSelectedMax);
                }
                invalidate();
                return true;
            default:
                // Up and cancel need no handling, because the thumb choice is made again on the
                // next down.
                return true;
        }
    }
}
