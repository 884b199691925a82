/*
 * Builds a tour search form from the fragment_search_registered_tour layout and turns it into a
 * FilterTourRegisteredParams when the search button is pressed. onCreateView finds and wires the
 * widgets. It then calls initAnim to prepare the slide animations that show and hide the calendar
 * picker, and setupKeyboardWatcher to reserve room under the form while the soft keyboard is open.
 * The class is itself the click listener for the search button, the calendar shadow and the
 * picker's cancel and save actions, all routed through onClick. getSearchParams reads the tour
 * name, price range, both location selections, the two region icons and the date box, and
 * onDestroyView unregisters the keyboard callback.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.AutoSuggestionRegisteredTour;
import com.seldafen.idotravel.gui.components.CalendarPickerLayout;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.gui.components.RangeSeekBar;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.gui.models.params.FilterTourRegisteredParams;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.ViewUtils;

public class SearchTourRegisteredFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SearchTourRegisteredFragment.class.getSimpleName();

    private ScrollView mScrollView;

    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    /**
     * Last height reported by onSoftKeyboardOpened; the suggestion listeners subtract it from the
     * screen height, and it keeps its old value after the keyboard closes.
     */
    private int mKeyboardHeight;
    /**
     * Spacer whose height is set to the keyboard height so the scroll view has room to move the
     * fields above the keyboard; its visibility also tells the suggestion listeners whether the
     * keyboard is open.
     */
    private View mKeyboardInjectorView;

    // RangeSeekBar
    private RangeSeekBar PriceSeekBar;
    private CustomImageWithBottomText ciwbIconTrongNuoc, ciwbIconNgoaiNuoc;

    //Autosuggestion for Depart and Arrival Location search component
    private AutoSuggestionLocation mSearchDepart;
    private AutoSuggestionLocation mSearchArrival;
    private AutoSuggestionRegisteredTour mAutoSuggestionRegisteredTour;


    // Calendar Picker
    private CalendarPickerLayout mCalendarPicker;
    /**
     * Dimming view shown behind the calendar picker; a click on it closes the picker the same way
     * cancel does.
     */
    private View mCalendarPickerShadow;
    private ImageView ivCalendar;
    private CustomInputBox cib_ngaykhoihanh;


    // Animation Calendar picker layout
    private Animation mAnimUp, mAnimDown;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_search_registered_tour, container, false);

        ActionBarLayout actionBar = (ActionBarLayout) mRootView
                .findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                getStackViewActivity().popFragments();
            }
        });

        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);

        ciwbIconNgoaiNuoc = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconNuocNgoai);
        ciwbIconTrongNuoc = (CustomImageWithBottomText) mRootView.findViewById(R.id.ciwbIconTrongNuoc);

        PriceSeekBar = (RangeSeekBar) mRootView.findViewById(R.id.PriceSeekBar);

        // Selected before any click, so an untouched form has only ciwbIconTrongNuoc selected,
        // which getSearchParams turns into setIsDomestic(true).
        ciwbIconTrongNuoc.selectedState();//mac dinh chon trong nuoc

        ciwbIconNgoaiNuoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("SearchTour", "Select=====" + ciwbIconNgoaiNuoc.getIsSelected());

                // Toggles rather than sets, so a second click clears the selection;
                // getSearchParams treats both icons selected the same as neither.
                if (ciwbIconNgoaiNuoc.getIsSelected())
                    ciwbIconNgoaiNuoc.unSelectedState();
                else
                    ciwbIconNgoaiNuoc.selectedState();

            }
        });

        mAutoSuggestionRegisteredTour = (AutoSuggestionRegisteredTour) mRootView.findViewById(R.id.auto_suggestion_registered_tour);
        mSearchDepart = (AutoSuggestionLocation) mRootView.findViewById(R.id.search_depart);
        mSearchArrival = (AutoSuggestionLocation) mRootView.findViewById(R.id.search_arrival);
        // The search button uses the fragment's own onClick, which dispatches by view id.
        mRootView.findViewById(R.id.bt_search).setOnClickListener(this);
        // Set hint text for AutoSuggestionLocation component

        mSearchDepart.setHintText(getString(R.string.tour_program_search_auto_suggestion_depart));
        mSearchArrival.setHintText(getString(R.string.tour_program_search_auto_suggestion_arrival));

        mCalendarPickerShadow = mRootView.findViewById(R.id.v_shadow);
        cib_ngaykhoihanh = (CustomInputBox) mRootView.findViewById(R.id.cib_ngaykhoihanh);
        cib_ngaykhoihanh.disableEdittext();//disable calendar text for this time

        // The right-hand image of the date box is the only trigger that calls showCalendarPicker.
        ivCalendar = cib_ngaykhoihanh.getIvRightImage();

        mCalendarPicker = (CalendarPickerLayout) mRootView.findViewById(R.id.picker_calender);
        mCalendarPicker.setupCalendarDayPicker();
        // Both picker actions reuse this fragment as their listener; onClick tells them apart by
        // the clicked view's id.
        mCalendarPicker.setOnCancelListener(this);
        mCalendarPicker.setOnSaveClickListener(this);
        mCalendarPickerShadow.setOnClickListener(this);
        ivCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarPicker();
            }
        });
        // Animations and the keyboard watcher are set up after the view lookups because their
        // callbacks dereference mCalendarPicker, mKeyboardInjectorView, mSearchDepart and
        // mSearchArrival.
        initAnim();
        setupKeyboardWatcher();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before setupKeyboardWatcher ran; unregistering
        // stops callbacks that would touch views of the destroyed layout.
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        }

        super.onDestroyView();
    }


    /**
     * Watches the root view for keyboard changes and, while the keyboard is open, keeps each
     * location field's suggestion list above it.
     */
    private void setupKeyboardWatcher() {
        // The cast requires the inflated root to be a ViewGroup; any other root type throws
        // ClassCastException here.
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Logger.showLogI(TAG, "onSoftKeyboardOpened " + keyboardHeightInPx);
                mKeyboardHeight = keyboardHeightInPx;
                // The cast requires the spacer's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mKeyboardInjectorView.getLayoutParams();
                params.height = keyboardHeightInPx;
                mKeyboardInjectorView.setLayoutParams(params);
                mKeyboardInjectorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                Logger.showLogI(TAG, "onSoftKeyboardClosed ");
                // GONE rather than INVISIBLE removes the reserved space and also makes isShown
                // return false, which switches off the scroll adjustment below.
                mKeyboardInjectorView.setVisibility(View.GONE);
            }
        });

        // While the keyboard is open, scroll so the suggestion list ends at the keyboard's top
        // edge. Example: screen 1920, keyboard 800, field top 900, edit height 100 gives overflow
        // 120. A 300 px list gives diff 180, so the view scrolls by 180.
        mSearchDepart.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int suggestionHeight) {
                if (mKeyboardInjectorView.isShown()) {
                    // getLocationOnScreen fills the shared mCoordinates array; index 1 is the
                    // field's top edge in screen pixels.
                    mSearchDepart.getLocationOnScreen(mCoordinates);
                    int screenHeight = ViewUtils.getScreenHeight(getContext());
                    int overflow = screenHeight - mKeyboardHeight -
                            (mCoordinates[1] + mSearchDepart.getEditText().getHeight());
                    int diff = suggestionHeight - overflow;

                    // A zero or negative diff means the list already fits above the keyboard, so
                    // nothing scrolls.
                    if (diff > 0) {
                        mScrollView.scrollBy(0, diff);
                    }
                }
            }
        });

        // Same calculation as for the depart field, measured from the arrival field's own
        // position.
        mSearchArrival.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int suggestionHeight) {
                if (mKeyboardInjectorView.isShown()) {
                    mSearchArrival.getLocationOnScreen(mCoordinates);
                    int screenHeight = ViewUtils.getScreenHeight(getContext());
                    int overflow = screenHeight - mKeyboardHeight
                            - (mCoordinates[1] + mSearchArrival.getEditText().getHeight());
                    int diff = suggestionHeight - overflow;

                    if (diff > 0) {
                        mScrollView.scrollBy(0, diff);
                    }
                }
            }
        });
    }


    /**
     * Loads both slide animations once; only the slide-down listener acts, hiding the picker and
     * its shadow after the animation has run.
     */
    private void initAnim() {
        mAnimUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mAnimDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);

        mAnimUp.setAnimationListener(new Animation.AnimationListener() {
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

        mAnimDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding here rather than in hideCalendarPicker keeps the picker visible while it
                // slides out.
                mCalendarPicker.setVisibility(View.GONE);
                mCalendarPickerShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showCalendarPicker() {
        // The views are made visible before the slide-up starts, because an animation on a GONE
        // view is not drawn.
        mCalendarPickerShadow.setVisibility(View.VISIBLE);
        mCalendarPicker.setVisibility(View.VISIBLE);
        mCalendarPicker.startAnimation(mAnimUp);
    }

    private void hideCalendarPicker() {
        mCalendarPicker.startAnimation(mAnimDown);
    }

    /**
     * Dispatches fragment-level clicks by view id; ids not listed fall through and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                // The current stack is emptied before the result fragment, built from
                // getSearchParams, is pushed.
                getStackViewActivity().clearAllFragmentsInCurrentStack();
                getStackViewActivity().pushFragments(new TryRegisteredTourHomeFragment(getSearchParams()), true);
                break;
            case R.id.v_shadow:
            case R.id.tv_cancel:
                hideCalendarPicker();
                break;
            case R.id.tv_done:
                // The picker's selected date is written through toString into the date box, which
                // getSearchParams later converts.
                cib_ngaykhoihanh.setText(mCalendarPicker.getSelectedDate().toString());
                hideCalendarPicker();
                break;
        }
    }


    /**
     * Get Search Criteria
     */
    private FilterTourRegisteredParams getSearchParams() {

        String sTourName;
        Float fPriceFrom;
        Float fPriceTo;


        sTourName = CommonUtils.encodeParam(mAutoSuggestionRegisteredTour.getTextOfEditText());
        // The seek bar's selected values are cast to Integer before
        // RangeSeekBar.convertToRealValue maps them to the prices sent; a seek bar holding another
        // number type throws ClassCastException here.
        fPriceFrom = RangeSeekBar.convertToRealValue((Integer) PriceSeekBar.getSelectedMinValue());
        fPriceTo = RangeSeekBar.convertToRealValue((Integer) PriceSeekBar.getSelectedMaxValue());


        // Empty defaults stand for a location that was not chosen; they still go through
        // encodeParam and the setters rather than being skipped.
        String sStateCode = "";
        String sCountryCode = "";
        String sArrivalStateCode = "";
        String sArrivalCountryCode = "";

        AddressInfo departLocation = mSearchDepart.getSelectedItem();
        if (departLocation != null) {
            sStateCode = departLocation.getStateCode();
            sCountryCode = departLocation.getCountryCode();
        }
        AddressInfo arrivalLocation = mSearchArrival.getSelectedItem();
        if (arrivalLocation != null) {
            sArrivalStateCode = arrivalLocation.getStateCode();
            sArrivalCountryCode = arrivalLocation.getCountryCode();
        }

        FilterTourRegisteredParams filterParams = new FilterTourRegisteredParams();

        filterParams.setName(sTourName);


        // Exactly one icon selected sets isDomestic to ciwbIconTrongNuoc's state, so only
        // ciwbIconNgoaiNuoc selected gives false and only ciwbIconTrongNuoc selected gives true;
        // otherwise the field is left unset.
        if ((ciwbIconNgoaiNuoc.getIsSelected() && ciwbIconTrongNuoc.getIsSelected()) || (!ciwbIconNgoaiNuoc.getIsSelected() && !ciwbIconTrongNuoc.getIsSelected())) {
            // both or neither selected: no domestic filter
        } else {
            filterParams.setIsDomestic(ciwbIconTrongNuoc.getIsSelected());
        }


        // The date box text goes through DateUtis.convertDayStaringToMonthStarting before it is
        // stored.
        filterParams.setDepartDate(DateUtis.convertDayStaringToMonthStarting(cib_ngaykhoihanh.getText()));

        filterParams.setPriceFrom(fPriceFrom);
        filterParams.setPriceTo(fPriceTo);

        filterParams.setStateCode(CommonUtils.encodeParam(sStateCode));
        filterParams.setCountryCode(CommonUtils.encodeParam(sCountryCode));

        filterParams.setArrivalStateCode(CommonUtils.encodeParam(sArrivalStateCode));
        filterParams.setArrivalCountryCode(CommonUtils.encodeParam(sArrivalCountryCode));

        return filterParams;
    }

}
