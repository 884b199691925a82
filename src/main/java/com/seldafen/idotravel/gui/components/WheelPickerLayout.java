/*
 * Builds a bar with two equal-width text buttons over a WheelView. It keeps the adapter given to
 * setAdapter so that the current wheel index can be mapped back to an item. The host sets the
 * adapter and the start index, then wires the two buttons through the listener setters, which find
 * them by id in this layout.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Bottom picker: a cancel / done bar (ids tv_cancel, tv_done, handled by the host's click
 * listeners) above a wheel of the adapter's items.
 */
public class WheelPickerLayout extends LinearLayout {

    private final WheelView mWheelView;
    private ArrayWheelAdapter<?> mAdapter;

    public WheelPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Clickable, so taps on empty parts of the picker are consumed instead of reaching views
        // behind it.
        setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        // Zero width with weight 1 splits the bar into halves; cancel is aligned left and done is
        // aligned right.
        bar.addView(createBarButton(R.id.tv_cancel, android.R.string.cancel, Gravity.LEFT),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(createBarButton(R.id.tv_done, android.R.string.ok, Gravity.RIGHT),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWheelView = new WheelView(context);
        addView(mWheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createBarButton(int id, int textRes, int gravity) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(textRes);
        button.setGravity(gravity);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * Shows the adapter's items, visibleItems rows at a time.
     */
    public void setAdapter(ArrayWheelAdapter<?> adapter, int visibleItems) {
        // Kept only for getSelectedTime; the wheel holds its own reference to the adapter.
        mAdapter = adapter;
        mWheelView.setVisibleItems(visibleItems);
        mWheelView.setViewAdapter(adapter);
    }

    public void setCurrentIndex(int index) {
        mWheelView.setCurrentItem(index);
    }

    public int getCurrentIndex() {
        return mWheelView.getCurrentItem();
    }

    /**
     * The item at the current index, e.g. a Country or a String.
     */
    public Object getSelectedTime() {
        // Null until setAdapter runs; after that, the item at the wheel's current index.
        return mAdapter == null ? null : mAdapter.getItem(getCurrentIndex());
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        // Both setters look the buttons up by id in this layout, so they work at any time after
        // construction.
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    public void setOnSaveClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_done).setOnClickListener(listener);
    }
}
