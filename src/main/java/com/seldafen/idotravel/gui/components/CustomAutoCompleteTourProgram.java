/*
 * Wraps a DelayAutoComplete input inside an inflated layout and forwards adapters, listeners, text
 * and delay settings to it. Styled attributes supply an optional input type and hint, which are
 * applied once during inflation. The one-argument constructor skips attributes, so both stay as
 * the layout defines them. The host context must be an Activity, because its inflater is used.
 */
package com.seldafen.idotravel.gui.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.seldafen.idotravel.R;

public class CustomAutoCompleteTourProgram extends LinearLayout {

	private String mHintText;
	private int mInputType;

	private LinearLayout llCustomTextBox;
	private DelayAutoComplete edt;

	public CustomAutoCompleteTourProgram(Context context) {
		super(context);
		init();
	}

	public CustomAutoCompleteTourProgram(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribute(context, attrs);
	}

	public CustomAutoCompleteTourProgram(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttribute(context, attrs);
	}

	/**
	 * Values are read by position in the styleable array: index 0 is the input type and index 1
	 * the hint. The array is recycled before init runs, since only the copied fields are needed
	 * afterwards.
	 */
	private void initAttribute(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomAutoCompleteTourProgram, 0, 0);

		try {
			mInputType = typedArray.getInt(0, 0);
			mHintText = typedArray.getString(1);
		} finally {
			typedArray.recycle();
		}
		init();
	}

	private void init() {
		View view;
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		view = inflater.inflate(R.layout.custom_autocomplete_tour_program, this, true);
		llCustomTextBox = (LinearLayout) view.findViewById(R.id.llCustomTextBox);
		edt = (DelayAutoComplete) view.findViewById(R.id.edt_input_filter);
		// Zero means no input type was given, so the layout's own input type is kept.
		if (mInputType != 0) {
			edt.setInputType(mInputType);
		}
		if (!TextUtils.isEmpty(mHintText)) {
			edt.setHint(mHintText);
		}
	}

	public DelayAutoComplete getEdt() {
		return edt;
	}

	public void setDelayFilter(int delayTime) {
		// Values under 10 are raised to 10, so 0 becomes 10 while 250 stays 250.
		if (delayTime < 10) {
			delayTime = 10;
		}
		edt.delay = delayTime;
	}

	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		edt.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		edt.setOnItemClickListener(listener);
	}

	public void setOnEdittextClick(View.OnClickListener listener) {
		edt.setOnClickListener(listener);
	}

	public void setLayoutSearchFilter() {
		edt.setPadding(30, 0, 30, 0);
		llCustomTextBox.setBackgroundResource(R.drawable.shape_sign_in_pressed);
	}

	public String getText() {
		return edt.getText().toString();
	}

	public void setText(String text, boolean isDropDownShown) {
		// From API 17 the two-argument setText takes a filter flag, and isDropDownShown is passed
		// as that flag, so false sets the text without filtering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			edt.setText(text, isDropDownShown);
		} else {
			if (isDropDownShown) {
				edt.setText(text);
			} else {
				// Detach the adapter so setting the text does not trigger filtering
				ListAdapter adapter = edt.getAdapter();
				setAdapter(null);
				edt.setText(text);
				// The saved adapter is cast back to ArrayAdapter or CursorAdapter because
				// setAdapter needs a type that is both a ListAdapter and Filterable.
				if (adapter instanceof ArrayAdapter) {
					setAdapter((ArrayAdapter) adapter);
				} else {
					setAdapter((CursorAdapter) adapter);
				}
			}
		}
	}

	public void setEditAble(boolean enabled) {
		// Only false has an effect. The background is cleared, typing stops once the key listener
		// is removed, and the surrounding layout becomes clickable so a listener from
		// setOnClickLayout can take the taps. Passing true leaves the view unchanged.
		if (!enabled) {
			edt.setBackgroundColor(Color.TRANSPARENT);
			edt.setKeyListener(null);
			llCustomTextBox.setClickable(true);
		}
	}

	public void setOnClickLayout(OnClickListener listener) {
		llCustomTextBox.setOnClickListener(listener);
	}
}
