/*
 * setPointArray rebuilds one closed Path from the points, and setColor changes the fill Paint.
 * Both invalidate, so onDraw fills the path with the current colour.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the polygon through the given points (in view pixels) with one colour.
 */
public class PolygonWithColorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public PolygonWithColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setPointArray(PointF[] points) {
        // Reset first so that each call replaces the previous polygon instead of adding to it.
        mPath.reset();
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                mPath.moveTo(points[i].x, points[i].y);
            } else {
                mPath.lineTo(points[i].x, points[i].y);
            }
        }
        // close joins the last point back to the first; an empty array leaves an empty path, so
        // nothing is drawn.
        mPath.close();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }
}
