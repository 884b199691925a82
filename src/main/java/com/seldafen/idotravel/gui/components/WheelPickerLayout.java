package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldafen.idotravel.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Bottom picker: a cancel / done bar (ids tv_cancel, tv_done, handled by the host's click
 * listeners) above a single-choice list that shows a given number of rows around the current item.
 */
public class WheelPickerLayout extends LinearLayout {

    private final ListView mListView;
    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 3;

    public WheelPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(createBarButton(R.id.tv_cancel, android.R.string.cancel, Gravity.LEFT),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(createBarButton(R.id.tv_done, android.R.string.ok, Gravity.RIGHT),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
        mAdapter = adapter;
        mVisibleItems = visibleItems;
        List<CharSequence> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            texts.add(adapter.getItemText(i));
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, texts));
        int rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mListView.getLayoutParams().height = rowHeight * visibleItems;
        mListView.requestLayout();
        setCurrentIndex(0);
    }

    /**
     * Selects the item and scrolls it to the middle row. An index outside the items is ignored.
     */
    public void setCurrentIndex(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
            return;
        }
        mListView.setItemChecked(index, true);
        mListView.setSelection(Math.max(0, index - mVisibleItems / 2));
    }

    public int getCurrentIndex() {
        return mListView.getCheckedItemPosition();
    }

    /**
     * The item at the current index, e.g. a Country or a String.
     */
    public Object getSelectedTime() {
        int index = getCurrentIndex();
        return mAdapter == null || index < 0 ? null : mAdapter.getItem(index);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    public void setOnSaveClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_done).setOnClickListener(listener);
    }
}
