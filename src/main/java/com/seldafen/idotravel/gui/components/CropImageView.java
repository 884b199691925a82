/*
 * Keeps one Matrix that maps the bitmap into the view. fitBitmap resets it to a centre-crop
 * whenever the bitmap or the view size changes, and touch events then change it in place: pinch
 * zoom goes through the ScaleGestureDetector and one-finger drags translate it. Every change is
 * pushed with setImageMatrix, since the view uses the MATRIX scale type.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Square crop area: the picture starts centred and covering the view, the user pans it with one
 * finger and zooms it with two. The crop is taken by rendering the view as it is left.
 */
public class CropImageView extends ImageView {

    /**
     * Accumulates every zoom and pan since the last fitBitmap, and is reset only there.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale around the focus point keeps the spot between the fingers fixed on
                // screen while zooming.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    /**
     * Centre-crop: the smaller side of the picture fills the view.
     */
    private void fitBitmap() {
        // Before layout the size is zero, and setImageBitmap may run first; onSizeChanged calls
        // this again once the size is known.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        // Max picks the scale that covers both sides: a 400x200 bitmap in a 100x100 view gives
        // max(0.25, 0.5) = 0.5, so it becomes 200x100.
        float scale = Math.max(getWidth() / dw, getHeight() / dh);
        mMatrix.setScale(scale, scale);
        // Centres the scaled bitmap; in the example above it shifts by (100 - 200) / 2 = -50
        // horizontally and 0 vertically.
        mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can start a pinch; the switch below then skips
        // panning while the pinch is in progress.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch or with several fingers only update the last position, so
                // the pan does not jump when it resumes.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // The lifting pointer is excluded: index 0 going up hands over to index 1, and any
                // other index hands over to index 0, so the next move's delta starts from a finger
                // still down.
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
