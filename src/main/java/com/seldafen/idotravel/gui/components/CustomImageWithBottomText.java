/*
 * Shows a selectable tile with an image and a label below it, styled from XML attributes.
 * initAttrs copies the attributes into fields. init then inflates the layout, sizes the background
 * and applies text, font, spacing and image, and the tile starts unselected. Each click goes
 * through selectedState or unSelectedState, which set the background's selected flag and swap the
 * label colour, and then notifies the item listener.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldafen.android_libs.utils.UiUtil;
import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.listener.OnItemClickListener;

public class CustomImageWithBottomText extends LinearLayout implements View.OnClickListener {

	private int mTextColor;
	private int mImage;
	private int mSelectedTextColor;
	private String mInput;
	private int mSize;
	private float mTextSize;
	private String mFontName;
	private int mBackground;
	private int mImageTextSpace;
	private int mTextColorSelector;
	private boolean mIsOnlyHasSelectedState;

	private FontableTextView tv;
	private ImageView iv;
	private LinearLayout llnBackground;

	public CustomImageWithBottomText(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public CustomImageWithBottomText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public CustomImageWithBottomText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// Attributes are read by index. When no attributes are passed, as in the one-argument
		// constructor, the defaults in these calls apply, such as a 90 px tile and a 10 px gap.
		// Dimensions are truncated to int, so 90.7 px becomes 90.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomImageWithBottomText, 0, 0);
		try {
			mTextColor = typedArray.getResourceId(6, R.color.sign_in_normal);
			mImage = typedArray.getResourceId(3, R.drawable.abc_ic_ab_back_material);
			mSelectedTextColor = typedArray.getResourceId(8, R.color.error);
			mInput = typedArray.getString(4);
			mSize = (int) typedArray.getDimension(5, 90);
			mTextSize = typedArray.getDimension(9, 0);
			mFontName = typedArray.getString(0);
			mBackground = typedArray.getResourceId(1, R.drawable.selector_image_background);
			mImageTextSpace = (int) typedArray.getDimension(2, 10);
			mTextColorSelector = typedArray.getResourceId(7, 0);
		} finally {
			typedArray.recycle();
		}
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.temp_image_with_text, this);
		llnBackground = (LinearLayout) findViewById(R.id.lln_background);
		ViewGroup.LayoutParams layoutParams = llnBackground.getLayoutParams();
		// Width and height both get mSize, so the background is square.
		layoutParams.width = layoutParams.height = mSize;
		view.setOnClickListener(this);
		tv = (FontableTextView) view.findViewById(R.id.tv);
		iv = (ImageView) view.findViewById(R.id.iv);
		if (!TextUtils.isEmpty(mInput)) {
			tv.setText(mInput);
		}
		// A text size of 0 means none was set, so the layout's size is kept; a positive value is
		// applied in pixels.
		if (mTextSize > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
		if (!TextUtils.isEmpty(mFontName)) {
			tv.setTypeface(UiUtil.getFont(getContext(), mFontName));
		}
		llnBackground.setBackgroundResource(mBackground);
		// A colour selector, when given, is set once here. The selected and unselected states then
		// leave the text colour alone, and the two fixed colours are swapped only when no selector
		// exists.
		if (mTextColorSelector != 0) {
			tv.setTextColor(getResources().getColorStateList(mTextColorSelector));
		}
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) tv.getLayoutParams();
		marginLayoutParams.setMargins(0, mImageTextSpace, 0, 0);
		tv.setLayoutParams(marginLayoutParams);
		iv.setImageResource(mImage);
		unSelectedState();
		mIsSelected = false;
	}

	public void unSelectedState() {
		mIsSelected = false;
		llnBackground.setSelected(false);
		if (mTextColorSelector == 0) {
			tv.setTextColor(getResources().getColorStateList(mTextColor));
		}
	}

	public void selectedState() {
		mIsSelected = true;
		llnBackground.setSelected(true);
		if (mTextColorSelector == 0) {
			tv.setTextColor(getResources().getColorStateList(mSelectedTextColor));
		}
	}

	private boolean mIsSelected;

	@Override
	public void onClick(View v) {
		// When only the selected state is allowed, clicks keep selecting and never unselect;
		// otherwise a selected tile becomes unselected. The listener always receives position 0.
		if (mIsSelected && !mIsOnlyHasSelectedState) {
			unSelectedState();
		} else {
			selectedState();
		}
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClicked(v, 0);
		}
	}

	public boolean getIsSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		mIsSelected=isSelected;
		if (isSelected){
			selectedState();
		}else{
			unSelectedState();
		}
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public ImageView getIv() {
		return iv;
	}

	public TextView getTextView() {
		return tv;
	}

	public void setIsOnlyHasSelectedState(boolean isOnlyHasSelectedState) {
		mIsOnlyHasSelectedState = isOnlyHasSelectedState;
	}
}
