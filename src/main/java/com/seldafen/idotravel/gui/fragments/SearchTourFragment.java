/*
 * Shows a tour search form and turns its inputs into a FilterTourParams that is handed to a
 * results fragment. onCreateView inflates the layout and wires a keyboard watcher that sizes a
 * spacer view to the keyboard height. initUI then binds the fields and listeners, and initAnim
 * loads the slide animations that showCalendarPicker and hideCalendarPicker later start. The
 * spacer and the stored keyboard height are shared with the suggestion callbacks, which scroll the
 * form so a suggestion list clears the keyboard. The picker's buttons, its shadow and the search
 * button all go through the fragment's own onClick, and a search reads every field through
 * getSearchParams.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.calendar.DateUtils;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.AutoSuggestionTourProgram;
import com.seldafen.idotravel.gui.components.CalendarPickerLayout;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.gui.components.RangeSeekBar;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.gui.models.params.FilterTourParams;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;

/**
 * Passes itself as the click listener for the picker's save and cancel, the shadow and the search
 * button, so those clicks meet in one switch in onClick.
 */
public class SearchTourFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "SearchTourFragment";

    private AutoSuggestionLocation mAutoSuggestionDepart;
    private AutoSuggestionLocation mAutoSuggestionArrival;
    private CustomInputBox mCibDepartureDate;
    private ImageView ivCalendar;
    private CalendarPickerLayout mCalendarPicker;

    private Animation mAnimCalendarUp;
    private Animation mAnimCalendarDown;

    private View mCalendarPickerShadow;

    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    /**
     * Spacer at the bottom of the form that takes the keyboard's height while the keyboard is
     * open, so content above it can still scroll clear of the keyboard.
     */
    private View mKeyboardInjectorView;
    /**
     * Last height reported by the keyboard watcher; it is not reset on close, so it is only
     * meaningful while the spacer is shown.
     */
    private int mKeyboardHeight;

    private ScrollView mScrollView;
    private int mDay;
    private int mYear;
    private int mMonth;
    private RangeSeekBar PriceSeekBar;
    private CustomImageWithBottomText ciwbIconNgoaiNuoc;
    private CustomImageWithBottomText ciwbIconTrongNuoc;
    private AutoSuggestionTourProgram mAutoSuggestionTourProgram;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so the registration lasts exactly as long
        // as the view.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
        mRootView = inflater.inflate(R.layout.fragment_search_tour, container, false);

        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger.showLogI(TAG, "onSoftKeyboardShow " + keyboardHeightInPx);
                mKeyboardHeight = keyboardHeightInPx;
                // The cast assumes the spacer's parent is a LinearLayout; any other parent type
                // would throw ClassCastException here.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mKeyboardInjectorView.getLayoutParams();
                lp.height = keyboardHeightInPx;
                mKeyboardInjectorView.setLayoutParams(lp);
                mKeyboardInjectorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger.showLogI(TAG, "onSoftKeyboardHide");
                // The height is left as it was and only visibility changes; the next open sets a
                // fresh height.
                mKeyboardInjectorView.setVisibility(View.GONE);
            }
        });

        initUI();
        initAnim();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        // Null-checked because onCreateView may not have run before the view is torn down.
        if (mSoftKeyboardStateWatcher != null)
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        super.onDestroyView();
    }

    private void initUI() {
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);
        ciwbIconNgoaiNuoc = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconNuocNgoai);
        ciwbIconTrongNuoc = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconTrongNuoc);
        PriceSeekBar = (RangeSeekBar) mRootView.findViewById(R.id.PriceSeekBar);
        // Domestic starts selected; both icons then toggle independently, and getSearchParams
        // decides from the pair whether to filter.
        ciwbIconTrongNuoc.selectedState();
        ciwbIconNgoaiNuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SearchTour", "Select=====" + ciwbIconNgoaiNuoc.getIsSelected());
                if (ciwbIconNgoaiNuoc.getIsSelected()) {
                    ciwbIconNgoaiNuoc.unSelectedState();
                } else {
                    ciwbIconNgoaiNuoc.selectedState();
                }
            }
        });
        mAutoSuggestionDepart = (AutoSuggestionLocation) mRootView.findViewById(R.id.search_depart);
        mAutoSuggestionArrival = (AutoSuggestionLocation) mRootView.findViewById(R.id.search_arrival);
        mAutoSuggestionDepart.setHintText(getString(R.string.tour_program_search_auto_suggestion_depart));
        mAutoSuggestionArrival.setHintText(getString(R.string.tour_program_search_auto_suggestion_arrival));
        mCibDepartureDate = (CustomInputBox) mRootView.findViewById(R.id.cib_ngaykhoihanh);
        // getDimension returns pixels, so the size is applied in PX units to avoid scaling it a
        // second time.
        mCibDepartureDate.getEdtContent().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tour_registration_xsmal_text));
        mAutoSuggestionTourProgram = (AutoSuggestionTourProgram) mRootView.findViewById(R.id.search_tour_program);

        ivCalendar = mCibDepartureDate.getIvRightImage();
        // Current day, month and year parsed to ints from DateUtils strings; a non-numeric string
        // would throw NumberFormatException.
        mDay = Integer.parseInt(DateUtils.getCurrentDayOfMonth());
        mMonth = Integer.parseInt(DateUtils.getCurrentMonth());
        mYear = Integer.parseInt(DateUtils.getCurrentYear());

        mCalendarPickerShadow = mRootView.findViewById(R.id.v_shadow);
        mCalendarPicker = (CalendarPickerLayout) mRootView.findViewById(R.id.picker_calender);
        mCalendarPicker.setupCalendarDayPicker();

        // Both picker buttons report to this fragment's onClick, where the picker is closed after
        // save or cancel.
        mCalendarPicker.setOnCancelListener(this);
        mCalendarPicker.setOnSaveClickListener(this);

        // Tapping the dimmed shadow behind the picker closes it, the same as cancel.
        mCalendarPickerShadow.setOnClickListener(this);
        ivCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendarPicker();
            }
        });
        ciwbIconTrongNuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SearchTour", "Select=====" + ciwbIconTrongNuoc.getIsSelected());
                if (ciwbIconTrongNuoc.getIsSelected()) {
                    ciwbIconTrongNuoc.unSelectedState();
                } else {
                    ciwbIconTrongNuoc.selectedState();
                }
            }
        });
        // The date text is filled from the picker's save path in onClick; the box and its right
        // icon both open the picker.
        mCibDepartureDate.disableEdittext();

        ActionBarLayout mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        mActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                mMainActivity.popFragments();
            }
        });

        mRootView.findViewById(R.id.bt_search).setOnClickListener(this);
        mCibDepartureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendarPicker();
            }
        });
        mAutoSuggestionDepart.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int suggestListHeight) {
                // When the spacer is hidden the keyboard is closed and mKeyboardHeight is stale,
                // so no scroll is computed.
                if (!mKeyboardInjectorView.isShown())
                    return;
                mAutoSuggestionDepart.getLocationOnScreen(mCoordinates);
                // Space between the bottom of the edit text and the top of the keyboard. Example:
                // screen 1920, keyboard 800, field top at 700, edit text 100 gives 1920 − 800 −
                // 800 = 320; a 600 px list then overflows by 280.
                int spaceToBot = ViewUtils.getScreenHeight(getContext()) - mKeyboardHeight - (mCoordinates[1] + mAutoSuggestionDepart.getEditText().getHeight());
                int canBeScrolledUp = suggestListHeight - spaceToBot;
                if (canBeScrolledUp > 0) {
                    // Scrolling by canBeScrolledUp moves the view up 280 px in the example, so the
                    // whole list sits just above the keyboard.
                    mScrollView.scrollBy(0, canBeScrolledUp);
                }

            }
        });

        mAutoSuggestionArrival.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int suggestListHeight) {
                // Same calculation as the departure field, measured against the arrival field's
                // position.
                if (!mKeyboardInjectorView.isShown())
                    return;
                mAutoSuggestionArrival.getLocationOnScreen(mCoordinates);
                int spaceToBot = ViewUtils.getScreenHeight(getContext()) - mKeyboardHeight - (mCoordinates[1] + mAutoSuggestionArrival.getEditText().getHeight());
                int canBeScrolledUp = suggestListHeight - spaceToBot;
                if (canBeScrolledUp > 0) {
                    mScrollView.scrollBy(0, canBeScrolledUp);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done:
                // No break: after the chosen date is written into the box, control falls through
                // so saving also closes the picker.
                mCibDepartureDate.setText(mCalendarPicker.getSelectedDate().toString());
            case R.id.tv_cancel:
            case R.id.v_shadow:
                hideCalendarPicker();
                break;

            case R.id.bt_search:
                // The current stack is cleared before any push, so a search on another tab leaves
                // the stack empty and pushes nothing.
                getStackViewActivity().clearAllFragmentsInCurrentStack();
                if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.TOUR_PROGRAM_TAB) {
                    mMainActivity.pushFragments(new TourProgramHomeFragment(getSearchParams()), true);
                    // Stores false under this key right after pushing the results fragment.
                    SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                }
                break;
            default:
                break;
        }

    }

    private void initAnim() {
        // Loaded once per view; showCalendarPicker and hideCalendarPicker reuse these instances,
        // so this must run before the picker can open.
        mAnimCalendarUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mAnimCalendarDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);

        mAnimCalendarUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mAnimCalendarDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Picker and shadow are hidden only when the slide-down ends, so the slide stays
                // visible until then.
                mCalendarPicker.setVisibility(View.GONE);
                mCalendarPickerShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showCalendarPicker() {
        // Views are made visible before the slide-up starts, since an animation on a GONE view
        // would not be seen.
        mCalendarPickerShadow.setVisibility(View.VISIBLE);
        mCalendarPicker.setVisibility(View.VISIBLE);
        mCalendarPicker.startAnimation(mAnimCalendarUp);
    }

    private void hideCalendarPicker() {
        // Visibility is left unchanged here; mAnimCalendarDown's end listener hides the views.
        mCalendarPicker.startAnimation(mAnimCalendarDown);
    }

    private FilterTourParams getSearchParams() {
        String nameTourProgram = CommonUtils.encodeParam(mAutoSuggestionTourProgram.getTextOfEditText());
        // Slider values are cast to Integer before conversion, so the slider must hold Integer
        // values or this throws ClassCastException.
        Float priceFrom = RangeSeekBar.convertToRealValue((Integer) PriceSeekBar.getSelectedMinValue());
        Float priceTo = RangeSeekBar.convertToRealValue((Integer) PriceSeekBar.getSelectedMaxValue());
        AddressInfo addressInfoDepartSelected = mAutoSuggestionDepart.getSelectedItem();
        // Codes default to empty strings when no suggestion was picked, so the encoded params are
        // empty rather than null.
        String stateCodeDepart = "";
        String countryCodeDepart = "";
        if (addressInfoDepartSelected != null) {
            stateCodeDepart = addressInfoDepartSelected.getStateCode();
            countryCodeDepart = addressInfoDepartSelected.getCountryCode();
        }
        AddressInfo addressInfoArrivalSelected = mAutoSuggestionArrival.getSelectedItem();
        String stateCodeArrival = "";
        String countryCodeArrival = "";
        if (addressInfoArrivalSelected != null) {
            stateCodeArrival = addressInfoArrivalSelected.getStateCode();
            countryCodeArrival = addressInfoArrivalSelected.getCountryCode();
        }
        FilterTourParams mFilterTourParams = new FilterTourParams();
        mFilterTourParams.setName(nameTourProgram);
        // Filter by domestic/foreign only when exactly one of the two is selected
        if (!((ciwbIconNgoaiNuoc.getIsSelected() && ciwbIconTrongNuoc.getIsSelected()) ||
                ((!ciwbIconNgoaiNuoc.getIsSelected()) && (!ciwbIconTrongNuoc.getIsSelected())))) {
            // Example: only domestic selected gives isDomestic true, only foreign gives false;
            // with both or neither selected the flag is not set.
            mFilterTourParams.setIsDomestic(ciwbIconTrongNuoc.getIsSelected());
        }
        mFilterTourParams.setDepartDate(DateUtis.convertDayStaringToMonthStarting(mCibDepartureDate.getText()));
        mFilterTourParams.setPriceFrom(priceFrom);
        mFilterTourParams.setPriceTo(priceTo);
        // Location codes are encoded like the name, and the departure pair fills the plain state
        // and country fields while the arrival pair fills the arrival ones.
        mFilterTourParams.setStateCode(CommonUtils.encodeParam(stateCodeDepart));
        mFilterTourParams.setCountryCode(CommonUtils.encodeParam(countryCodeDepart));
        mFilterTourParams.setArrivalStateCode(CommonUtils.encodeParam(stateCodeArrival));
        mFilterTourParams.setArrivalCountryCode(CommonUtils.encodeParam(countryCodeArrival));
        return mFilterTourParams;
    }
}
