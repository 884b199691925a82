/*
 * Builds the hot-deal tour search form and turns it into a FilterTourParams that opens
 * HotDealFragment. The form has tour-name, departure and arrival suggestion boxes, a price range
 * bar, domestic and foreign toggles, and a date box filled from a calendar picker that slides up
 * and down. A soft-keyboard watcher sizes a spacer view to the keyboard height, and the suggestion
 * callbacks use that height to scroll a list clear of the keyboard. initUI fills the view fields
 * that the keyboard callbacks and animation listeners read later, and onDestroyView undoes the two
 * registrations made in onCreateView.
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
 * Serves as the shared click listener for the shadow, the search button and the picker's cancel
 * and save views, and onClick dispatches on the clicked view's id.
 */
public class SearchHotDealFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SearchHotDealFragment.class.getSimpleName();
    private AutoSuggestionTourProgram mAutoSuggestionTourProgram;
    private AutoSuggestionLocation mAutoSuggestionDepart;
    private AutoSuggestionLocation mAutoSuggestionArrival;
    private RangeSeekBar PriceSeekBar;
    /**
     * Today's date, parsed in initUI from the string values that DateUtils returns.
     */
    private int mDay, mMonth, mYear;
    private CustomInputBox mCibDepartureDate;
    private ImageView ivCalendar;
    private View mCalendarPickerShadow;
    private CalendarPickerLayout mCalendarPicker;
    private ScrollView mScrollView;
    private Animation mAnimCalendarUp, mAnimCalendarDown;
    private CustomImageWithBottomText ciwbIconNgoaiNuoc;
    private CustomImageWithBottomText ciwbIconTrongNuoc;
    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    /**
     * Last keyboard height in pixels reported by the watcher; it is kept after the keyboard closes
     * and is used by the suggestion scroll calculation.
     */
    private int mKeyboardHeight;
    /**
     * Spacer that takes the keyboard height while the keyboard is open and is gone once it closes;
     * its shown state is how the suggestion listeners tell that the keyboard is open.
     */
    private View mKeyboardInjectorView;

    public SearchHotDealFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with removeDataUpdateListener in onDestroyView, so each created view registers
        // once and unregisters once.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
        mRootView = inflater.inflate(R.layout.fragment_search_tour, container, false);
        // The watcher observes the inflated root view group, so it can only be created after
        // inflation.
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardClosed() {
                Logger.showLogI(TAG, "onSoftKeyboardHide");
                // Collapsing the spacer removes the extra scroll room it added while the keyboard
                // was open.
                mKeyboardInjectorView.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger.showLogI(TAG, "onSoftKeyboardShow " + keyboardHeightInPx);
                mKeyboardHeight = keyboardHeightInPx;
                // The cast assumes the spacer's parent is a LinearLayout; setting the params again
                // applies the new height in pixels.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mKeyboardInjectorView.getLayoutParams();
                layoutParams.height = keyboardHeightInPx;
                mKeyboardInjectorView.setLayoutParams(layoutParams);
                mKeyboardInjectorView.setVisibility(View.VISIBLE);
            }
        });
        initUI();
        initAnim();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        // The watcher is null if onCreateView never ran for this instance.
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        }
        super.onDestroyView();
    }

    private void initUI() {
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);
        ciwbIconNgoaiNuoc = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconNuocNgoai);
        ciwbIconTrongNuoc = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconTrongNuoc);
        PriceSeekBar = (RangeSeekBar) mRootView.findViewById(R.id.PriceSeekBar);
        // Domestic starts selected, while foreign keeps the component's initial state.
        ciwbIconTrongNuoc.selectedState();
        ciwbIconNgoaiNuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SearchTour", "Select=====" + ciwbIconNgoaiNuoc.getIsSelected());
                // Each toggle flips on its own, so both or neither can be selected;
                // getSearchParams reads that combination.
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
        // Uses COMPLEX_UNIT_PX because getDimension already converts the dimen resource to pixels.
        mCibDepartureDate.getEdtContent().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.tour_registration_xsmal_text));
        mAutoSuggestionTourProgram = (AutoSuggestionTourProgram) mRootView.findViewById(R.id.search_tour_program);
        mAutoSuggestionTourProgram.setIsHotDeal(true);
        ivCalendar = mCibDepartureDate.getIvRightImage();
        // DateUtils gives each part as a string, and parseInt throws NumberFormatException if one
        // is not a plain integer.
        mDay = Integer.parseInt(DateUtils.getCurrentDayOfMonth());
        mMonth = Integer.parseInt(DateUtils.getCurrentMonth());
        mYear = Integer.parseInt(DateUtils.getCurrentYear());
        mCalendarPickerShadow = mRootView.findViewById(R.id.v_shadow);
        mCalendarPicker = (CalendarPickerLayout) mRootView.findViewById(R.id.picker_calender);
        mCalendarPicker.setupCalendarDayPicker();
        // Cancel and save clicks go to this fragment's onClick, where the tv_cancel and tv_done
        // ids close the picker, and tv_done also fills the date box.
        mCalendarPicker.setOnCancelListener(this);
        mCalendarPicker.setOnSaveClickListener(this);
        mCalendarPickerShadow.setOnClickListener(this);
        ivCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarPicker();
            }
        });
        ciwbIconTrongNuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SearchTour", "Select=====" + ciwbIconTrongNuoc.getIsSelected());
                if (ciwbIconTrongNuoc.getIsSelected()) {
                    ciwbIconTrongNuoc.unSelectedState();
                } else {
                    ciwbIconTrongNuoc.selectedState();
                }

            }
        });
        // The date box takes no typing; tapping it or its calendar icon opens the picker instead.
        mCibDepartureDate.disableEdittext();
        ((ActionBarLayout) mRootView.findViewById(R.id.action_bar)).setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                mMainActivity.popFragments();
            }
        });
        // search
        mRootView.findViewById(R.id.bt_search).setOnClickListener(this);

        mCibDepartureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarPicker();
            }
        });
        mAutoSuggestionDepart.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int suggestHeight) {
                //Visible suggestion : scroll to suggestion working
                if (mKeyboardInjectorView.isShown()) {
                    // mCoordinates receives the box's position on screen, and index 1 is its top y
                    // coordinate.
                    mAutoSuggestionDepart.getLocationOnScreen(mCoordinates);
                    int availableHeight = ViewUtils.getScreenHeight(getContext())
                            - mKeyboardHeight
                            - (mCoordinates[1] + mAutoSuggestionDepart.getEditText().getHeight());
                    // availableHeight is the space between the edit text's bottom and the
                    // keyboard's top. For example, a 1920 px screen, an 800 px keyboard and an
                    // edit text ending at y=900 leave 220 px. A 500 px list then scrolls by the
                    // 280 px excess, so the list ends at the keyboard's top. Lists that fit cause
                    // no scroll.
                    if (suggestHeight - availableHeight > 0) {
                        // The scroll moves the content up by the excess height. ScrollView limits
                        // the move to its scroll range, which the visible spacer extends.
                        mScrollView.scrollBy(0, suggestHeight - availableHeight);
                    }
                }
            }
        });
        mAutoSuggestionArrival.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int suggestHeight) {
                //Visible suggestion : scroll to suggestion working
                if (mKeyboardInjectorView.isShown()) {
                    // Same calculation as for the departure box, measured from the top of the
                    // arrival box.
                    mAutoSuggestionArrival.getLocationOnScreen(mCoordinates);
                    int availableHeight = ViewUtils.getScreenHeight(getContext())
                            - mKeyboardHeight
                            - (mCoordinates[1] + mAutoSuggestionArrival.getEditText().getHeight());
                    if (suggestHeight - availableHeight > 0) {
                        mScrollView.scrollBy(0, suggestHeight - availableHeight);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_shadow:
                hideCalendarPicker();
                break;
            case R.id.bt_search:
                // The stack is cleared before the tab check, so when the current tab is not
                // HOT_DEAL the stack is emptied and nothing is pushed.
                getStackViewActivity().clearAllFragmentsInCurrentStack();
                if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.HOT_DEAL) {
                    mMainActivity.pushFragments(new HotDealFragment(getSearchParams()), true);
                    SavedStore.saveBoolean("PREFS_IS_SEARCH_DATA", false);
                }
                break;
            case R.id.tv_cancel:
                hideCalendarPicker();
                break;
            case R.id.tv_done:
                // Stores the picker's date through toString. getSearchParams later passes this
                // text to convertDayStaringToMonthStarting, so the two formats must agree.
                mCibDepartureDate.setText(mCalendarPicker.getSelectedDate().toString());
                hideCalendarPicker();
                break;
            default:
                break;
        }
    }

    private void initAnim() {
        // Both animations are loaded once and reused for every show and hide.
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
                // The views are hidden only when the slide-down ends, so the slide stays visible
                // and the shadow keeps catching taps until then.
                mCalendarPicker.setVisibility(View.GONE);
                mCalendarPickerShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showCalendarPicker() {
        // The shadow and picker are made visible before the slide-up starts, because a view that
        // is gone is not drawn while it animates.
        mCalendarPickerShadow.setVisibility(View.VISIBLE);
        mCalendarPicker.setVisibility(View.VISIBLE);
        mCalendarPicker.startAnimation(mAnimCalendarUp);
    }

    private void hideCalendarPicker() {
        // This only starts the slide-down; the GONE state is set in that animation's end listener.
        mCalendarPicker.startAnimation(mAnimCalendarDown);
    }

    /**
     * Create search filter tour params
     *
     * @return Filter params
     */
    private FilterTourParams getSearchParams() {
        // The name is passed through CommonUtils.encodeParam, as are the four location codes
        // below, while the prices and date are set without it.
        String nameTour = CommonUtils.encodeParam(mAutoSuggestionTourProgram.getTextOfEditText());
        // The bar's selected positions are cast to Integer and mapped to real prices by
        // convertToRealValue; the cast throws ClassCastException if the bar holds another number
        // type.
        Float PriceFrom = RangeSeekBar.convertToRealValue((Integer) PriceSeekBar.getSelectedMinValue());
        Float PriceTo = RangeSeekBar.convertToRealValue((Integer) PriceSeekBar.getSelectedMaxValue());
        // When no departure suggestion was picked, both codes stay empty strings instead of null.
        String departStateCode = "";
        String departCountryCode = "";
        AddressInfo addressInfo = mAutoSuggestionDepart.getSelectedItem();
        if (addressInfo != null) {
            departStateCode = addressInfo.getStateCode();
            departCountryCode = addressInfo.getCountryCode();
        }

        String arrivalStateCode = "";
        String arrivalCountryCode = "";
        addressInfo = mAutoSuggestionArrival.getSelectedItem();
        if (addressInfo != null) {
            arrivalStateCode = addressInfo.getStateCode();
            arrivalCountryCode = addressInfo.getCountryCode();
        }

        FilterTourParams filterTourParams = new FilterTourParams();
        filterTourParams.setName(nameTour);
        // Exactly one toggle selected sets isDomestic to whether the domestic one is selected. For
        // example, foreign on and domestic off gives setIsDomestic(false). With both or neither
        // selected, isDomestic keeps FilterTourParams' default.
        if ((ciwbIconNgoaiNuoc.getIsSelected() && ciwbIconTrongNuoc.getIsSelected())
                || (!ciwbIconNgoaiNuoc.getIsSelected() && !ciwbIconTrongNuoc.getIsSelected())) {
        } else {
            filterTourParams.setIsDomestic(ciwbIconTrongNuoc.getIsSelected());
        }
        filterTourParams.setDepartDate(DateUtis.convertDayStaringToMonthStarting(mCibDepartureDate.getText()));
        filterTourParams.setPriceFrom(PriceFrom);
        filterTourParams.setPriceTo(PriceTo);
        // Departure codes go to the plain state and country setters, and arrival codes go to the
        // arrival-prefixed ones.
        filterTourParams.setStateCode(CommonUtils.encodeParam(departStateCode));
        filterTourParams.setCountryCode(CommonUtils.encodeParam(departCountryCode));
        filterTourParams.setArrivalStateCode(CommonUtils.encodeParam(arrivalStateCode));
        filterTourParams.setArrivalCountryCode(CommonUtils.encodeParam(arrivalCountryCode));

        return filterTourParams;
    }
}
