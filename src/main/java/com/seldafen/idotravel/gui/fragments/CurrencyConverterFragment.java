/*
 * Runs a keypad-driven currency converter screen: digit presses build a raw amount string in
 * mStringNumber, and displayNumber renders it with US-style grouping into the "from" field. The
 * currency list is fetched through the shared HttpDataHelper and kept in instance fields, so a
 * recreated view reuses it and the chosen from/to pair instead of fetching again. Tapping a side
 * opens a wheel picker over a shadow, and its done button writes the pick to whichever side isFrom
 * names. Convert requests a rate for the two codes; onDataUpdated, filtered by TAG, multiplies the
 * shown amount by it and fills the "to" field.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoResizeTextView;
import com.seldafen.idotravel.gui.components.WheelPickerLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.CurrencyConverter;
import com.seldafen.idotravel.gui.models.CurrencyCountry;
import com.seldafen.idotravel.gui.models.ResponseGetCurrencyCountry;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class CurrencyConverterFragment extends BaseFragment implements View.OnClickListener, OnDataUpdateListener {
	public static final String TAG = "CurrencyConverterFragment";

	/**
	 * Caps the length of the displayed "from" text, which includes grouping commas and the decimal
	 * point, not of the raw string.
	 */
	private static final int MAX_LENGTH = 14;

	private ImageButton mBtRemove;
	private ImageButton mBtTrash;
	private LinearLayout mLlnLayoutConvert;
	private LinearLayout mLlnLayoutFrom;
	private LinearLayout mLlnLayoutTo;
	private ImageView mIvFlagFrom;
	private ImageView mIvFlagTo;
	private TextView mTvCountryCodeFrom;
	private TextView mTvCountryCodeTo;
	private TextView mTvCountryNameFrom;
	private TextView mTvCountryNameTo;
	private RelativeLayout mRlCurrencyConverter;
	private WheelPickerLayout mPickerCountry;
	private View mVShadow;
	private Animation mAnimDown, mAnimUp;
	private AutoResizeTextView mTvFrom;
	private AutoResizeTextView mTvTo;
	private LinearLayout mIvReverse;
	private FullscreenLoadingDialog mFullscreenLoadingDialog;
	private ArrayWheelAdapter<CurrencyCountry> mCountryArrayWheelAdapter;

	/**
	 * Each button listed here appends its own label text to mStringNumber, so the label is what
	 * gets typed.
	 */
	private int[] mNumberIds = new int[] {R.id.bt_zero, R.id.bt_one, R.id.bt_two, R.id.bt_three, R.id.bt_four, R.id.bt_five,
			R.id.bt_six, R.id.bt_seven, R.id.bt_eight, R.id.bt_nine, R.id.bt_prik};
	/**
	 * Raw typed amount without grouping commas, e.g. "1234.5", while mTvFrom shows "1,234.5"; the
	 * two must be kept in step.
	 */
	private String mStringNumber;
	private List<CurrencyCountry> mCurrencyCountries;
	private CurrencyCountry mCurrencyCountryFrom;
	private CurrencyCountry mCurrencyCountryTo;
	/**
	 * Set by showWheelPicker and read when the picker's done button fires, to decide which side
	 * receives the picked currency.
	 */
	private boolean isFrom;
	/**
	 * True once a conversion request is sent; the next digit press then starts a fresh amount, and
	 * the next delete clears the result first.
	 */
	private boolean isConverterPressed;
	private int currentFromIndex;
	private int currentToIndex;

	/**
	 * The list starts empty so init can tell a first view from a recreated one by its size.
	 */
	public CurrencyConverterFragment() {
		mCurrencyCountries = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered before any request is sent so the response cannot arrive unheard;
		// onDestroyView removes it.
		HttpDataHelper.getInstance().addDataUpdateListener(this);
		mRootView = inflater.inflate(R.layout.fragment_currency_converter, container, false);
		ActionBarLayout ActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
		ActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
			@Override
			public void onNotificationIconClicked() {
				getStackViewActivity().pushFragments(new NotificationFragment(), true);
			}
		});
		init();
		return mRootView;
	}

	private void init() {
		mStringNumber = "";
		mIvReverse = (LinearLayout) mRootView.findViewById(R.id.lln_layout_reverse);
		mTvFrom = (AutoResizeTextView) mRootView.findViewById(R.id.tv_from);
		mTvTo = (AutoResizeTextView) mRootView.findViewById(R.id.tv_to);
		mBtRemove = (ImageButton) mRootView.findViewById(R.id.bt_remove);
		mBtTrash = (ImageButton) mRootView.findViewById(R.id.bt_trash);
		mLlnLayoutConvert = (LinearLayout) mRootView.findViewById(R.id.lln_layout_converter);
		mLlnLayoutFrom = (LinearLayout) mRootView.findViewById(R.id.lln_layout_from);
		mLlnLayoutTo = (LinearLayout) mRootView.findViewById(R.id.lln_layout_to);
		mIvFlagFrom = (ImageView) mRootView.findViewById(R.id.iv_flag_from);
		mIvFlagTo = (ImageView) mRootView.findViewById(R.id.iv_flag_to);
		mTvCountryCodeFrom = (TextView) mRootView.findViewById(R.id.tv_country_code_from);
		mTvCountryCodeTo = (TextView) mRootView.findViewById(R.id.tv_country_code_to);
		mTvCountryNameFrom = (TextView) mRootView.findViewById(R.id.tv_country_name_from);
		mTvCountryNameTo = (TextView) mRootView.findViewById(R.id.tv_country_name_to);
		mRlCurrencyConverter = (RelativeLayout) mRootView.findViewById(R.id.rl_layout_currency_converter);

		mPickerCountry = (WheelPickerLayout) mRootView.findViewById(R.id.picker_country);
		mPickerCountry.setOnCancelListener(this);
		mVShadow = mRootView.findViewById(R.id.v_shadow);
		mVShadow.setOnClickListener(this);

		for (int i = 0; i < mNumberIds.length; i++) {
			Button bt = (Button) mRootView.findViewById(mNumberIds[i]);
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// After a conversion, typing a digit discards the old amount and result rather
					// than extending them.
					if (isConverterPressed) {
						mTvFrom.setText("");
						mTvTo.setText("");
						mStringNumber = "";
						isConverterPressed = false;
					}
					String s = mTvFrom.getText().toString();
					// at most two digits after the decimal point
					if (s.length() < MAX_LENGTH) {
						// Blocks input once two decimals are shown: for "12.34" the part from the
						// dot is ".34", length 3, so nothing is appended.
						if(!(s.contains(".") && s.substring(s.indexOf("."),s.length()).length()>=3)) {
							mStringNumber = mStringNumber + ((Button) view).getText().toString();
							mTvFrom.setText(displayNumber(mStringNumber, true));
						}
					}
				}
			});
		}

		mBtRemove.setOnClickListener(this);
		mBtTrash.setOnClickListener(this);

		mLlnLayoutConvert.setOnClickListener(this);

		mIvReverse.setOnClickListener(this);

		mLlnLayoutTo.setOnClickListener(this);

		mLlnLayoutFrom.setOnClickListener(this);

		mPickerCountry.setOnCancelListener(this);
		mPickerCountry.setOnSaveClickListener(this);

		initAnim();
		// An empty list means the countries were never loaded, so they are fetched; otherwise the
		// kept list and selections are bound to the new views.
		if (mCurrencyCountries.size() == 0) {
			callCurrencyConvertAPI();
		} else {
			setUpFromTo(mCurrencyCountryFrom, mCurrencyCountryTo);
			mCountryArrayWheelAdapter = new ArrayWheelAdapter<>(getActivity(), mCurrencyCountries);
			mPickerCountry.setAdapter(mCountryArrayWheelAdapter, 5);
		}
	}

	/**
	 * Formats only the integer part with US grouping and appends the fractional part as typed, so
	 * "1234.5" gives "1,234" plus ".5" = "1,234.5" and "12." keeps its trailing dot.
	 */
	public String displayNumber(String newText, boolean isNew) {
		if (newText.contains(".")) {
			// A dot typed first resets the raw string and shows nothing, so an amount can never
			// begin with a dot.
			if(newText.indexOf(".") == 0){
				mStringNumber = "";
			} else {
				// drop a second decimal point
				if (newText.indexOf(".") != newText.lastIndexOf(".")) {
					newText = newText.substring(0, newText.length() - 1);
				}
				// The field is trimmed as well as the local copy because callers pass
				// mStringNumber itself, and both must lose the extra dot.
				if (mStringNumber.indexOf(".") != mStringNumber.lastIndexOf(".")) {
					mStringNumber = mStringNumber.substring(0, mStringNumber.length() - 1);
				}
				String low = newText.substring(newText.indexOf("."), newText.length());
				String hi = newText.substring(0, newText.indexOf("."));
				String s1 = convertToNumber(hi);
				return (s1 + low);
			}
			return "";
		} else {
			// strip a leading zero
			if(Pattern.compile("0\\d+").matcher(newText).matches()){
				newText = newText.substring(1, newText.length());
			}
			if(Pattern.compile("0\\d+").matcher(mStringNumber).matches()){
				mStringNumber = mStringNumber.substring(1, mStringNumber.length());
			}
			Double amount = Double.parseDouble(newText);
			return NumberFormat.getNumberInstance(Locale.US).format(amount);
		}
	}

	/**
	 * Parses the integer part and reformats it with US grouping, e.g. "1234567" to "1,234,567".
	 */
	private String convertToNumber(String s) {
		Double amount = Double.parseDouble(s);
		Logger.showLogI("currencyformatter amount", String.valueOf(amount));
		return NumberFormat.getNumberInstance(Locale.US).format(amount);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_remove: {
			// A delete after conversion clears the stale result and re-arms digit entry without
			// wiping the amount.
			if (isConverterPressed) {
				mTvTo.setText("");
				isConverterPressed = false;
			}
			if (!TextUtils.isEmpty(mStringNumber)) {
				mStringNumber = mStringNumber.substring(0, mStringNumber.length() - 1);
				// Deleting the last character leaves an empty string, which displayNumber cannot
				// parse, so the field is cleared directly.
				if (!TextUtils.isEmpty(mStringNumber)) {
					mTvFrom.setText(displayNumber(mStringNumber,true));
				} else {
					mTvFrom.setText("");
				}

				mTvTo.setText("");
			}

			break;
		}
		case R.id.bt_trash: {
			mStringNumber = "";
			mTvFrom.setText("");
			mTvTo.setText("");
			break;
		}
		case R.id.iv_flag_from:
		case R.id.lln_layout_from:
		case R.id.tv_from: {
			showWheelPicker(v, true);
			break;
		}
		case R.id.iv_flag_to:
		case R.id.lln_layout_to:
		case R.id.tv_to: {
			showWheelPicker(v, false);

			break;
		}
		case R.id.lln_layout_converter: {
			// Nothing is requested for an empty amount or when either currency is unset, e.g. when
			// the default codes were not found in the list.
			if (!TextUtils.isEmpty(mTvFrom.getText().toString())) {
				if (mCurrencyCountryFrom != null && mCurrencyCountryTo != null) {
					callCurrencyConverterAPI(mCurrencyCountryFrom.getCode(), mCurrencyCountryTo.getCode());
				}
			}
			break;
		}
		case R.id.lln_layout_reverse: {
			// The views are redrawn from the swapped pair first, then the fields are swapped; the
			// amount is cleared since it belonged to the old source currency.
			setUpFromTo(mCurrencyCountryTo, mCurrencyCountryFrom);
			CurrencyCountry temp = mCurrencyCountryFrom;
			mCurrencyCountryFrom = mCurrencyCountryTo;
			mCurrencyCountryTo = temp;
			mStringNumber = "";
			mTvFrom.setText("");
			mTvTo.setText("");
			break;
		}
		case R.id.tv_cancel: {
			hideWheelPicker();
			break;
		}
		case R.id.tv_done: {

			int currentIndex = mPickerCountry.getCurrentIndex();
			// Guards against a picker index outside the list, e.g. when the list is still empty,
			// by just closing the picker.
			if (currentIndex < 0 || currentIndex >= mCurrencyCountries.size()) {
				hideWheelPicker();
				break;
			}
			CurrencyCountry country = mCurrencyCountries.get(currentIndex);
			// Changing either currency clears the amount and result so no figure is shown against
			// the wrong pair.
			mStringNumber = "";
			mTvFrom.setText("");
			mTvTo.setText("");
			if (isFrom) {
				mCurrencyCountryFrom = country;
				mTvCountryCodeFrom.setText(mCurrencyCountryFrom.getCode());
				ImageLoader.getInstance().displayImage(country.getImageUrl(), mIvFlagFrom);
				mTvCountryNameFrom.setText(mCurrencyCountryFrom.getName());
			} else {
				mCurrencyCountryTo = country;
				mTvCountryCodeTo.setText(mCurrencyCountryTo.getCode());
				ImageLoader.getInstance().displayImage(country.getImageUrl(), mIvFlagTo);
				mTvCountryNameTo.setText(mCurrencyCountryTo.getName());
			}
			hideWheelPicker();
			break;
		}
		case R.id.v_shadow: {
			hideWheelPicker();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Positions the wheel on the currency code currently shown for the tapped side; if that code
	 * is not in the list, index 0 is used.
	 */
	private void showWheelPicker(View v, boolean isFrom) {
		this.isFrom = isFrom;
		String currentCountry;
		if (v.getId() == R.id.lln_layout_from || v.getId() == R.id.iv_flag_from || v.getId() == R.id.tv_from) {
			currentCountry = mTvCountryCodeFrom.getText().toString();
		} else {
			currentCountry = mTvCountryCodeTo.getText().toString();
		}

		int currentIndex = 0;
		for (int i = 0; i < mCurrencyCountries.size(); i++) {
			if (mCurrencyCountries.get(i).getCode().equals(currentCountry)) {
				currentIndex = i;
				break;
			}
		}
		mVShadow.setVisibility(View.VISIBLE);
		// Disables the convert row and its children while the picker is open; hideWheelPicker
		// re-enables them.
		setViewEnable(mLlnLayoutConvert, false);
		mRlCurrencyConverter.setEnabled(false);
		mPickerCountry.setVisibility(View.VISIBLE);
		mPickerCountry.startAnimation(mAnimUp);
		mPickerCountry.setCurrentIndex(currentIndex);
	}

	/**
	 * Starts the slide-down and hides at once; the slide-down end listener in initAnim hides again
	 * and re-enables the converter layout that showWheelPicker disabled.
	 */
	private void hideWheelPicker() {
		mPickerCountry.startAnimation(mAnimDown);
		mPickerCountry.setVisibility(View.GONE);
		mVShadow.setVisibility(View.GONE);
		setViewEnable(mLlnLayoutConvert, true);
	}

	private void callCurrencyConvertAPI() {
		mFullscreenLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
		// The tag and method name travel with the request so onDataUpdated can route the reply
		// back here.
		HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_CURRENCY_COUNTRY, HttpRequestType.GET, null,
				new HttpMethodParams(HttpMethod.CURRENCY_COUNTRY, TAG));
	}

	private void callCurrencyConverterAPI(String fromCode, String toCode) {
		// The URL template is filled with the from code then the to code, in that order.
		String url = String.format(HttpURL.URL_CURRENCY_CONVERTER, fromCode, toCode);
		mFullscreenLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
		HttpDataHelper.getInstance().executeAppFormData(false, url, HttpRequestType.GET, null,
				new HttpMethodParams(HttpMethod.CURRENCY_CONVERTER, TAG));
		// Set as soon as the request is sent, not when the reply arrives.
		isConverterPressed = true;
	}

	private void setViewEnable(View view, boolean bool) {
		setViewAndChildrenEnabled(view, bool);
		view.setActivated(bool);
	}

	/**
	 * Recurses through every descendant, so nested buttons are disabled along with their
	 * container.
	 */
	private void setViewAndChildrenEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				setViewAndChildrenEnabled(child, enabled);
			}
		}
	}

	private void initAnim() {
		mAnimUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
		mAnimDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
		mAnimUp.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mAnimDown.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPickerCountry.setVisibility(View.GONE);
				mVShadow.setVisibility(View.GONE);

				setViewEnable(mRlCurrencyConverter, true);
			}
		});
	}

	/**
	 * Linear search returning the first country with an equal code, or null when none matches.
	 */
	private CurrencyCountry findCurrencyCountry(String code) {
		for (CurrencyCountry country : mCurrencyCountries) {
			if (country.getCode().equals(code)) {
				return country;
			}
		}
		return null;
	}

	/**
	 * Does nothing unless both sides are set, so a missing default leaves the views as laid out.
	 */
	private void setUpFromTo(CurrencyCountry from, CurrencyCountry to) {
		if (from != null && to != null) {
			mTvCountryCodeTo.setText(to.getCode());
			mTvCountryCodeFrom.setText(from.getCode());
			ImageLoader.getInstance().displayImage(from.getImageUrl(), mIvFlagFrom);
			ImageLoader.getInstance().displayImage(to.getImageUrl(), mIvFlagTo);
			mTvCountryNameFrom.setText(from.getName());
			mTvCountryNameTo.setText(to.getName());
		}
	}

	@Override
	public void onDataUpdated(HttpDataResult httpDataResult) {
		// The loading dialog is dismissed before the tag check, so any result delivered to this
		// listener closes it.
		if (mFullscreenLoadingDialog != null) {
			mFullscreenLoadingDialog.dismissAllowingStateLoss();
		}
		// The helper is shared and may carry replies for other screens; only results tagged with
		// this fragment's TAG are handled.
		if (!TAG.equals(httpDataResult.getMethodParams().getTag())) {
			return;
		}
		if (httpDataResult.getStatus() == HttpAPIStatus.SUCCESS) {
			HttpMethod method = httpDataResult.getMethodParams().getMethodName();
			if (method == HttpMethod.CURRENCY_COUNTRY) {
				ResponseGetCurrencyCountry response = (ResponseGetCurrencyCountry) httpDataResult.getData();
				mCurrencyCountries = response.getItems();
				// Defaults are looked up by code and may be null if the list lacks them, which
				// blocks conversion until the user picks.
				mCurrencyCountryFrom = findCurrencyCountry("USD");
				mCurrencyCountryTo = findCurrencyCountry("VND");
				setUpFromTo(mCurrencyCountryFrom, mCurrencyCountryTo);
				mCountryArrayWheelAdapter = new ArrayWheelAdapter<>(getActivity(), mCurrencyCountries);
				mPickerCountry.setAdapter(mCountryArrayWheelAdapter, 5);
				mPickerCountry.setCurrentIndex(2);
			}
			if (method == HttpMethod.CURRENCY_CONVERTER) {
				CurrencyConverter rate = (CurrencyConverter) httpDataResult.getData();
				// Grouping commas are removed from the shown amount before parsing, e.g. "1,234.5"
				// becomes 1234.5, then multiplied by the rate.
				double amountRate = Double.parseDouble(mTvFrom.getText().toString().replace(",", "")) * rate.getRate();
				String amountString = CurrencyFormatter.convertDoubleToStringWithComma(amountRate);
				// Drops a zero fraction: "1,234.00" shows "1,234", and a bare ".00" shows "0".
				if(amountString.contains(".00")){
					if(amountString.equals(".00")){
						mTvTo.setText("0");
					} else
					mTvTo.setText(amountString.substring(0,amountString.indexOf(".")));
				} else
				if (amountString.indexOf(".") == 0) {
					mTvTo.setText("0" + amountString);
				} else if (amountString.equals("0")) {
					mTvTo.setText("0");
				} else {
					mTvTo.setText(amountString);
				}
			}

		} else {
			// Any non-success status shows the helper's message in an error dialog.
			ErrorShowingDialog.showDialog(getFragmentManager(), httpDataResult.getMessage());
		}

	}

	@Override
	public void onDestroyView() {
		// Unregistered before the view goes so replies no longer touch views that are being
		// destroyed.
		HttpDataHelper.getInstance().removeDataUpdateListener(this);
		super.onDestroyView();
	}
}
