package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stepper "- count +" kept between a minimum and a maximum. Each step calls the listener with the
 * new count; setCount does not.
 */
public class CustomAddSubButton extends LinearLayout implements View.OnClickListener {

    private final TextView mTvSub;
    private final TextView mTvCount;
    private final TextView mTvAdd;
    private int mCount;
    private int mMinValue = 0;
    private int mMaxValue = Integer.MAX_VALUE;
    private OnAddSubListener mOnAddSubListener;

    public CustomAddSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvSub = addCell("-");
        mTvCount = addCell("0");
        mTvAdd = addCell("+");
        mTvSub.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        refresh();
    }

    private TextView addCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(padding * 2, padding, padding * 2, padding);
        addView(cell);
        return cell;
    }

    @Override
    public void onClick(View view) {
        int count = view == mTvAdd ? mCount + 1 : mCount - 1;
        if (count < mMinValue || count > mMaxValue) {
            return;
        }
        mCount = count;
        refresh();
        if (mOnAddSubListener != null) {
            mOnAddSubListener.onClicked(mCount);
        }
    }

    private void refresh() {
        mTvCount.setText(String.valueOf(mCount));
        mTvSub.setEnabled(mCount > mMinValue);
        mTvAdd.setEnabled(mCount < mMaxValue);
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
        refresh();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        refresh();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        refresh();
    }

    public void setOnAddSubListener(OnAddSubListener onAddSubListener) {
        mOnAddSubListener = onAddSubListener;
    }

    public interface OnAddSubListener {
        void onClicked(int currentValue);
    }
}
