// Stand-in for Google Maps' MapView (the maps client needs Google Play services and its tile service): draws no
// tiles, only its map's markers (each with its icon) and the info window shown; taps go to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap mMap = new GoogleMap(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();
    private final SparseArray<Drawable> mIcons = new SparseArray<>();
    private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mCreated;
    private boolean mResumed;
    private View mInfoView;
    private Marker mInfoMarker;
    private float mDownX, mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFE5E3DF);
        mPinPaint.setColor(Color.RED);
    }

    /**
     * The saved bundle is ignored, so nothing such as the camera is restored from it, unlike the
     * real view.
     */
    public void onCreate(Bundle savedInstanceState) {
        mCreated = true;
        for (OnMapReadyCallback callback : mWaiting) {
            deliver(callback);
        }
        mWaiting.clear();
    }

    /** The map is handed over on the main thread once onCreate has been called. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mCreated) {
            deliver(callback);
        } else {
            mWaiting.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    public void onResume() {
        mResumed = true;
        invalidate();
    }

    /** Until onResume again, taps are ignored. */
    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mMap.clear();
    }

    public void onLowMemory() {
        mIcons.clear();
    }

    private Drawable icon(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        int id = marker.getIcon().getResourceId();
        Drawable d = mIcons.get(id);
        if (d == null) {
            d = getContext().getDrawable(id);
            mIcons.put(id, d);
        }
        return d;
    }

    /** Where the marker is drawn: its icon stands on its point. */
    private Rect bounds(Marker marker) {
        PointF p = mMap.toScreen(marker.getPosition());
        Drawable d = icon(marker);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        return new Rect((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
    }

    Marker markerAt(float x, float y) {
        for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
            if (bounds(mMap.mMarkers.get(i)).contains((int) x, (int) y)) {
                return mMap.mMarkers.get(i);
            }
        }
        return null;
    }

    void setInfoWindow(View view, final Marker marker) {
        if (mInfoView != null) {
            removeView(mInfoView);
        }
        mInfoView = view;
        mInfoMarker = marker;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.infoWindowClicked(marker);
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMap.applyPending();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoView != null) {
            Rect r = bounds(mInfoMarker);
            int w = mInfoView.getMeasuredWidth(), h = mInfoView.getMeasuredHeight();
            mInfoView.layout(r.centerX() - w / 2, r.top - h, r.centerX() + w / 2, r.top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : mMap.mMarkers) {
            Rect r = bounds(marker);
            Drawable d = icon(marker);
            if (d != null) {
                d.setBounds(r);
                d.draw(canvas);
            } else {
                // A red dot stands in for the real default marker pin.
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 3f, mPinPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled; drags and pinches never move the camera, unlike the real map
        // view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (mResumed && Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                mMap.tap(event.getX(), event.getY());
            }
        }
        return true;
    }
}
