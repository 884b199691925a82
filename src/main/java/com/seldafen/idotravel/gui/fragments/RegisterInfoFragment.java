/*
 * Shows the tour registration form for each traveller as one page of a tabbed pager, and lets the
 * user either continue to payment or save changes to an already registered tour. The setters
 * called by newInstance choose the mode. onCreate builds the shared gender list and the slide
 * animations. On the first onActivityCreated, initCountry loads the cached country list on a
 * background thread and then calls initTab, which reorders the travellers and binds the
 * PersonAdapter. The adapter reports field taps to onPicker, which records currentView and
 * mTabPosition and opens the date dialog or a wheel picker. onClick and onDateChange then write
 * the chosen value into that traveller's PersonInfo. Saving posts the whole registration as JSON,
 * and onDataUpdated handles the reply.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.android_libs.wigets.WrapContentViewPager;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.adapter.PersonAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.CalendarPickerLayout;
import com.seldafen.idotravel.gui.components.DatePickerDialog;
import com.seldafen.idotravel.gui.components.WheelPickerLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.Country;
import com.seldafen.idotravel.gui.models.PersonInfo;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.throrinstudio.android.common.libs.validator.ValidatorException;
import com.throrinstudio.android.common.libs.validator.validator.EmailValidator;
import com.throrinstudio.android.common.libs.validator.validator.PhoneValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class RegisterInfoFragment extends BaseFragment implements View.OnClickListener,
        PersonAdapter.OnSpinnerPicker, OnDataUpdateListener, DatePickerDialog.OnDateChangedListener {
    /**
     * Sent inside HttpMethodParams with each request and compared in onDataUpdated, so results
     * carrying another tag are ignored here.
     */
    private static String TAG = "com.seldafen.idotravel.gui.fragments.RegisterInfoFragment";
    /**
     * Selects the mode: when true the right action-bar icon is a phone that dials the tour and the
     * continue button shows; when false the icon is a save button that validates and posts an
     * update.
     */
    private boolean mIsCreated;
    private TabLayout mTabLayout;
    private WrapContentViewPager mViewPager;
    private ActionBarLayout actionBarLayout;
    private Button mBtnContinue;
    private CalendarPickerLayout mCalendarPicker;
    private WheelPickerLayout mCountryPicker, mGenderPicker;
    private PersonAdapter mPersonAdapter;
    private View mVShadow;
    /**
     * The field view last passed to onPicker. onClick and onDateChange branch on its id and write
     * text into it, so onPicker must have run before either of them.
     */
    private View currentView;
    private Animation mAnimUp, mAnimDown;
    private TourRegistrationInfo mTourRegistrationInfo;
    private TourDetailInfo mTourDetailInfo;
    private LinearLayout mLlnWrapper;
    private List<Country> mCountryList;
    /**
     * Static, so it is shared by every instance and filled only once. Its order (male, female,
     * other) defines the gender codes: list index plus one, giving 1, 2 and 3.
     */
    public static List<String> sGenderList;
    private int mGenderCurrentPosition;
    private int mCountryCurrentPosition;
    private boolean mIsRegistered;
    /**
     * Index into getPersonInfos() of the traveller being edited, set by onPicker and used by every
     * commit in onClick and onDateChange.
     */
    private int mTabPosition;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Last page chosen in the pager, kept so updateViewPager can re-notify the pager about that
     * page.
     */
    private int oldVPGPosition = 0;
    /**
     * Filled by setIsCancelled. Together with mIsCreated it decides whether fields are marked
     * activated and whether the save icon stays visible.
     */
    private boolean mCanEdit;
    private LinearLayout mLlnPersonInfo;
    private ScrollView mScrollViewpager;
    /**
     * Recomputed by updateTotal just before the payment screen is pushed.
     */
    private int singleRoomCount;

    public RegisterInfoFragment() {
    }

    public void setIsCreated(boolean mIsCreated) {
        this.mIsCreated = mIsCreated;
    }

    public void setTourDetailInfo(TourDetailInfo mTourDetailInfo) {
        this.mTourDetailInfo = mTourDetailInfo;
    }

    /**
     * Whatever is passed here (newInstance hands over its cancelled argument) becomes mCanEdit.
     */
    public void setIsCancelled(boolean canEdit) {
        this.mCanEdit = canEdit;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.mIsRegistered = isRegistered;
    }

    /**
     * The four values are set through setters on the new object rather than through Bundle
     * arguments, so they live only on this instance.
     */
    public static RegisterInfoFragment newInstance(TourDetailInfo tourInfo, boolean canCreate, boolean cancelled, boolean isRegistered) {
        RegisterInfoFragment fragment = new RegisterInfoFragment();
        fragment.setTourDetailInfo(tourInfo);
        fragment.setIsCreated(canCreate);
        fragment.setIsCancelled(cancelled);
        fragment.setIsRegistered(isRegistered);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The person list inside this object is what the pages edit, what initTab reorders and
        // what callRegisteredTourUpdateAPI serializes.
        mTourRegistrationInfo = TourRegistrationInfo.getInstance();
        // Rebuilt only when missing or empty, from string resources. Because the list is static,
        // later instances reuse the first one built.
        if (sGenderList == null || sGenderList.size() == 0) {
            sGenderList = new ArrayList<>();
            sGenderList.add(getString(R.string.tour_registration_complette_male));
            sGenderList.add(getString(R.string.tour_registration_complete_female));
            sGenderList.add(getString(R.string.tour_registration_complete_other));
        }

        // Loaded in onCreate so both animations exist before any picker can be shown or hidden.
        initAnim();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited root view is inflated only once and then reused, so a fragment returning
        // from the back stack keeps its view tree; the lookups below run again on that same tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_register_info, container, false);
        }
        actionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        if (mIsCreated) {
            actionBarLayout.setImageForRight2(R.drawable.ic_phone);
        } else {
            actionBarLayout.setImageForRight2(R.drawable.ic_save);
        }
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                getStackViewActivity().popFragments();
            }

            @Override
            public void onRightIcon2Clicked() {
                // In created mode this dials the tour's phone number; otherwise it posts the
                // update only when every traveller passes isValidated.
                if (mIsCreated) {
                    makeCall(mTourDetailInfo.getPhoneNumber());
                } else {
                    if (isValidated()) {
                        callRegisteredTourUpdateAPI();
                    }
                }
            }
        });
        mViewPager = (WrapContentViewPager) mRootView.findViewById(R.id.pager);
        mLlnPersonInfo = (LinearLayout) mRootView.findViewById(R.id.lln_layout_person_info);
        mScrollViewpager = (ScrollView) mRootView.findViewById(R.id.sv_viewpager);
        mBtnContinue = (Button) mRootView.findViewById(R.id.bt_continue);
        mBtnContinue.setOnClickListener(this);
        // The continue button leads to payment, which only applies in created mode.
        if (!mIsCreated) {
            mBtnContinue.setVisibility(View.GONE);
        }
        mCountryPicker = (WheelPickerLayout) mRootView.findViewById(R.id.picker_country);
        mGenderPicker = (WheelPickerLayout) mRootView.findViewById(R.id.picker_gender);
        mCalendarPicker = (CalendarPickerLayout) mRootView.findViewById(R.id.picker_calender);
        mCalendarPicker.setupCalendarDayPicker();
        mVShadow = mRootView.findViewById(R.id.v_shadow);
        mVShadow.setOnClickListener(this);
        int roomCount = singleRoomCount;
        // Save and cancel on every picker, and taps on the shadow, all route to this fragment's
        // onClick, which tells them apart by the ids tv_done, tv_cancel and v_shadow.
        mCountryPicker.setOnSaveClickListener(this);
        mGenderPicker.setOnSaveClickListener(this);
        mCountryPicker.setOnCancelListener(this);
        mGenderPicker.setOnCancelListener(this);
        mCalendarPicker.setOnCancelListener(this);
        mCalendarPicker.setOnSaveClickListener(this);
        // A single dialog serves all three date fields. onPicker resets its min, max and starting
        // date before each show.
        mDatePickerDialog = DatePickerDialog.newInstance(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inherited flag is false on the first call, which loads countries and, through
        // initCountry, builds the tabs. On later calls the data is already loaded, so only a fresh
        // adapter is set on the pager and the tabs are not set up again here.
        if (mIsFragmentCreated) {
            mPersonAdapter = new PersonAdapter(getActivity(), mTourRegistrationInfo.getPersonInfos(), mCountryList, sGenderList, this, mIsCreated, mCanEdit, mTourDetailInfo, mIsRegistered, this);
            mViewPager.setAdapter(mPersonAdapter);
        } else {
            mIsFragmentCreated = true;
            initCountry();
        }
    }

    /**
     * Stable reorder of travellers by person type 1, then 2, then 3, keeping their order within
     * each type. For example, types [2,1,3,1] become [1,1,2,3]. Entries with any other type value
     * are left out of the new list.
     */
    private void initTab() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any tab still lacking a custom view gets one from the adapter, and exactly the
                // tab at the selected position is marked selected.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    if (mTabLayout.getTabAt(i).getCustomView() == null) {
                        mTabLayout.getTabAt(i).setCustomView(mPersonAdapter.getTabView(i));
                    }
                    mTabLayout.getTabAt(i).getCustomView().setSelected(position == i);
                }
                mViewPager.onPageChanged(mViewPager.getChildAt(position));
                oldVPGPosition = position;
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        List<PersonInfo> personInfoToList = new ArrayList<>();
        for (int i = 0; i < mTourRegistrationInfo.getPersonInfos().size(); i++) {
            if (mTourRegistrationInfo.getPersonInfos().get(i).getPersonType() == 1)
                personInfoToList.add(mTourRegistrationInfo.getPersonInfos().get(i));
        }
        for (int i = 0; i < mTourRegistrationInfo.getPersonInfos().size(); i++) {
            if (mTourRegistrationInfo.getPersonInfos().get(i).getPersonType() == 2)
                personInfoToList.add(mTourRegistrationInfo.getPersonInfos().get(i));
        }
        for (int i = 0; i < mTourRegistrationInfo.getPersonInfos().size(); i++) {
            if (mTourRegistrationInfo.getPersonInfos().get(i).getPersonType() == 3)
                personInfoToList.add(mTourRegistrationInfo.getPersonInfos().get(i));
        }
        // personInfoToList is a separate list built above, so clearing the old list first does not
        // lose the entries being kept.
        mTourRegistrationInfo.getPersonInfos().clear();
        mTourRegistrationInfo.setPersonInfos(personInfoToList);
        mPersonAdapter = new PersonAdapter(getActivity(), mTourRegistrationInfo.getPersonInfos(), mCountryList, sGenderList, this, mIsCreated, mCanEdit, mTourDetailInfo, mIsRegistered, this);
        mViewPager.setAdapter(mPersonAdapter);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page, and the loop then replaces each
        // tab's view. The selection on tab 0 below needs at least one traveller, because
        // getTabAt(0) is used without a check.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mPersonAdapter.getTabView(i));
        }
        mTabLayout.getTabAt(0).getCustomView().setSelected(true);

    }

    /**
     * Serializes the whole registration object with Gson and posts it. The loading dialog is kept
     * in the inherited mLoadingDialog so that onDataUpdated can dismiss it when the tagged result
     * comes back.
     */
    private void callRegisteredTourUpdateAPI() {

        String jsonString = new Gson().toJson(mTourRegistrationInfo);
        Logger.showLogI(TAG, jsonString);
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        HttpDataHelper.getInstance().executeJsonData(HttpURL.URL_UPDATE_REGISTERED_TOUR, HttpRequestType.POST,
                jsonString, new HttpMethodParams(HttpMethod.UPDATE_REGISTERED_TOUR, TAG));
    }

    /**
     * The cast and read of the saved country list run off the main thread. An IOException falls
     * back to an empty list so the adapters still get a non-null list. onPostExecute then runs on
     * the main thread, binds both wheels and only then calls initTab, because the PersonAdapter
     * receives mCountryList.
     */
    private void initCountry() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCountryList = (List<Country>) SavedStore.getObject("pref_country_list");

                } catch (IOException e) {
                    e.printStackTrace();
                    mCountryList = new ArrayList<>();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(getActivity(), mCountryList);
                ArrayWheelAdapter arrayWheelAdapterOnGender = new ArrayWheelAdapter(getActivity(), sGenderList);
                mCountryPicker.setAdapter(arrayWheelAdapter, 5);
                mGenderPicker.setAdapter(arrayWheelAdapterOnGender, 3);
                mGenderPicker.setCurrentIndex(1);
                mCountryPicker.setCurrentIndex(2);
                initTab();
                // When the screen is neither in created mode nor editable, the save icon is hidden
                // and the form can only be viewed.
                if (!mIsCreated && !mCanEdit) {
                    actionBarLayout.findViewById(R.id.ab_iv_right_2).setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Records the views this fragment switched off, so that re-enabling touches only those views
     * and leaves views that were already disabled alone.
     */
    private final List<View> mPickerDisabledViews = new ArrayList<View>();

    /**
     * The activated state follows the enabled state only in created or editable mode; read-only
     * screens never get it set.
     */
    private void setViewEnable(View v, boolean enabled) {
        setViewAndChildrenEnabled(v, enabled);
        if (mIsCreated || mCanEdit) {
            v.setActivated(enabled);
        }
    }

    /**
     * Walks the tree depth first. A view that is already disabled is not recorded a second time,
     * and enabling removes each view from the list. A second enable pass, as happens when the hide
     * methods and the slide-down listener both run, therefore finds nothing and changes nothing.
     */
    private void setViewAndChildrenEnabled(View view, boolean enabled) {
        // Only the views that a picker disabled are enabled again, so read-only ones stay so.
        if (!enabled && view.isEnabled()) {
            view.setEnabled(false);
            mPickerDisabledViews.add(view);
        } else if (enabled && mPickerDisabledViews.remove(view)) {
            view.setEnabled(true);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setViewAndChildrenEnabled(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Disables the form container and slides the picker up; the matching enable happens in the
     * hide methods and in the slide-down end listener.
     */
    private void showWheelPicker(WheelPickerLayout wheelPicker) {
        mLlnPersonInfo.setEnabled(false);
        wheelPicker.setVisibility(View.VISIBLE);
        wheelPicker.startAnimation(mAnimUp);
    }

    private void showCalendarPicker() {
        mLlnPersonInfo.setEnabled(false);
        mCalendarPicker.setVisibility(View.VISIBLE);
        mCalendarPicker.startAnimation(mAnimUp);
    }

    /**
     * Called by PersonAdapter with the tapped field, the page index and a value whose numbers pick
     * the birth-date range. The ids the adapter sends must be among the five cases below for
     * anything to open.
     */
    @Override
    public void onPicker(View view, int position, int adultAmount) {
        currentView = view;
        mTabPosition = position;
        Calendar currentCalendar = Calendar.getInstance();
        PersonInfo mPerInfo = mTourRegistrationInfo.getPersonInfos().get(mTabPosition);
        switch (view.getId()) {
            case R.id.tv_date_of_birth:
                Calendar cal = Calendar.getInstance();
                mDatePickerDialog.setMaxDate(cal.getTimeInMillis());
                // The latest allowed date is now. The earliest is now minus 113 years when
                // adultAmount is 1, minus 12 years when it is 2, and minus 2 years for any other
                // value.
                if (adultAmount == 1)
                    cal.add(Calendar.YEAR, -113);
                else if (adultAmount == 2)
                    cal.add(Calendar.YEAR, -12);
                else
                    cal.add(Calendar.YEAR, -2);
                mDatePickerDialog.setMinDate(cal.getTimeInMillis());
                // The field text is parsed as dd/MM/yyyy only when both the text and the stored
                // birth date are non-empty; otherwise the dialog opens on today.
                if (!TextUtils.isEmpty(((TextView) view).getText().toString()) && !TextUtils.isEmpty(mPerInfo.getDateOfBirth())) {
                    String dateStrings = ((TextView) view).getText().toString();
                    mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(dateStrings, "dd/MM/yyyy"));
                } else {
                    mDatePickerDialog.setDate(Calendar.getInstance());
                }
                mDatePickerDialog.show(getFragmentManager(), "abc");
                break;
            // Allowed range is from now to twenty years ahead. A stored value of exactly ten
            // characters is read as MM/dd/yyyy. A longer one keeps only its first ten characters,
            // read as yyyy-MM-dd, as with a timestamp that starts with the date.
            case R.id.tv_exprired_date:
                Calendar calExpiredEnd = Calendar.getInstance();
                mDatePickerDialog.setMinDate(calExpiredEnd.getTimeInMillis());
                calExpiredEnd.add(Calendar.YEAR, 20);
                mDatePickerDialog.setMaxDate(calExpiredEnd.getTimeInMillis());
                if (mPerInfo.getExpiredDate() != null && !TextUtils.isEmpty(mPerInfo.getExpiredDate())) {
                    if (mPerInfo.getExpiredDate().length() == 10)
                        mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(mPerInfo.getExpiredDate(), "MM/dd/yyyy"));
                    else
                        mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(mPerInfo.getExpiredDate().substring(0, 10), "yyyy-MM-dd"));
                } else {
                    mDatePickerDialog.setDate(Calendar.getInstance());
                }
                mDatePickerDialog.show(getFragmentManager(), "abc");
                break;
            // The wheel index is the stored nationality id minus one, so id 1 selects the first
            // row. With no stored id, the wheel keeps its last position.
            case R.id.tv_country:
                mVShadow.setVisibility(View.VISIBLE);
                setViewEnable(mLlnPersonInfo, false);
                if (mPerInfo.getNationalityId() != null) {
                    int cPosition = mPerInfo.getNationalityId();
                    mCountryPicker.setCurrentIndex(cPosition - 1);
                }

                showWheelPicker(mCountryPicker);
                break;
            // Gender code minus one gives the wheel row, the reverse of the index plus one stored
            // in onClick, so code 2 shows the second entry.
            case R.id.tv_gender:
                mVShadow.setVisibility(View.VISIBLE);
                setViewEnable(mLlnPersonInfo, false);
                if (mPerInfo.getGender() != null) {
                    int gPosition = mPerInfo.getGender();
                    mGenderPicker.setCurrentIndex(gPosition - 1);
                }
                showWheelPicker(mGenderPicker);
                break;
            // Allowed range runs from yesterday minus ten years up to yesterday. For a long stored
            // value, a parsed date at or before that lower bound lowers the bound to that date, so
            // an older issue date stays selectable.
            case R.id.tv_issued_date:
                Calendar calHiredEnd = Calendar.getInstance();
                calHiredEnd.add(Calendar.DATE, -1);
                mDatePickerDialog.setMaxDate(calHiredEnd.getTimeInMillis());
                calHiredEnd.add(Calendar.YEAR, -10);
                mDatePickerDialog.setMinDate(calHiredEnd.getTimeInMillis());
                if (mPerInfo.getIssuedDate() != null && !TextUtils.isEmpty(mPerInfo.getIssuedDate())) {
                    if (mPerInfo.getIssuedDate().length() == 10) {
                        mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(mPerInfo.getIssuedDate(), "MM/dd/yyyy"));
                    } else {
                        Calendar c = DateUtis.convertStringToCalendar(mPerInfo.getIssuedDate().substring(0, 10), "yyyy-MM-dd");
                        if (c.getTimeInMillis() <= mDatePickerDialog.getMinDate()) {
                            mDatePickerDialog.setMinDate(c.getTimeInMillis());
                        } else {
                            mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(mPerInfo.getIssuedDate().substring(0, 10), "yyyy-MM-dd"));
                        }
                    }
                } else {
                    mDatePickerDialog.setDate(Calendar.getInstance());
                }
                // After any widening of the range above, this block sets the starting date again
                // by the same parsing rules, so it decides where the dialog opens.
                if (mPerInfo.getIssuedDate() != null && !TextUtils.isEmpty(mPerInfo.getIssuedDate())) {
                    if (mPerInfo.getIssuedDate().length() == 10) {
                        mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(mPerInfo.getIssuedDate(), "MM/dd/yyyy"));
                    } else
                        mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(mPerInfo.getIssuedDate().substring(0, 10), "yyyy-MM-dd"));
                } else {
                    mDatePickerDialog.setDate(Calendar.getInstance());
                }
                mDatePickerDialog.show(getFragmentManager(), "abc");
                break;
        }
    }

    /**
     * Only the slide-down listener does work: when it ends it hides all three pickers and the
     * shadow and re-enables the form, whichever picker was animating.
     */
    private void initAnim() {
        mAnimUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        mAnimDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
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
                mCalendarPicker.setVisibility(View.GONE);
                mGenderPicker.setVisibility(View.GONE);
                mCountryPicker.setVisibility(View.GONE);
                mVShadow.setVisibility(View.GONE);
                setViewEnable(mLlnPersonInfo, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Checks travellers in list order and stops at the first failure. A failure means a missing
     * first or last name, or an email or phone that is present but rejected by its validator;
     * empty email and phone pass. On failure the adapter's pressed flag is set and it redraws, the
     * pager jumps to that traveller, and for a missing name the scroll view returns to the top. A
     * ValidatorException is printed and the loop moves to the next traveller.
     */
    private boolean isValidated() {
        for (int i = 0; i < mTourRegistrationInfo.getPersonInfos().size(); i++) {
            PersonInfo pInfo = mTourRegistrationInfo.getPersonInfos().get(i);
            EmailValidator emailValidator = new EmailValidator(getActivity());
            PhoneValidator phoneValidator = new PhoneValidator(getActivity());
            try {
                if (TextUtils.isEmpty(pInfo.getLastName()) || TextUtils.isEmpty(pInfo.getFirstName())
                        || (!TextUtils.isEmpty(pInfo.getEmail()) && !emailValidator.isValid(pInfo.getEmail()))
                        || (!TextUtils.isEmpty(pInfo.getPhoneNumber()) && !phoneValidator.isValid(pInfo.getPhoneNumber()))) {
                    mPersonAdapter.setIsPressed(true);
                    mPersonAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(i);
                    if (TextUtils.isEmpty(pInfo.getLastName()) || TextUtils.isEmpty(pInfo.getFirstName())) {
                        mScrollViewpager.fullScroll(ScrollView.FOCUS_UP);
                    }
                    return false;
                }
            } catch (ValidatorException e) {
                e.printStackTrace();
            }
        }

        return true;

    }

    /**
     * Counts single-room choices among the first getAdultAmount() entries of the person list, so
     * that list must hold at least that many entries or get() throws.
     */
    private void updateTotal() {
        singleRoomCount = 0;
        for (int i = 0; i < mTourRegistrationInfo.getAdultAmount(); i++) {
            if (mTourRegistrationInfo.getPersonInfos().get(i).isSingleRoom()) {
                singleRoomCount += 1;
            }
        }
    }

    /**
     * The view goes GONE right after the slide-down starts, and the animation's end listener hides
     * and re-enables everything again. The second enable pass is a no-op because the recorded list
     * is already empty.
     */
    private void hideWheelPicker(WheelPickerLayout wheelPicker) {
        wheelPicker.startAnimation(mAnimDown);
        wheelPicker.setVisibility(View.GONE);
        mVShadow.setVisibility(View.GONE);
        setViewEnable(mLlnPersonInfo, true);
    }

    private void hideCalendarPicker() {
        mCalendarPicker.startAnimation(mAnimDown);
        mCalendarPicker.setVisibility(View.GONE);
        mVShadow.setVisibility(View.GONE);
        setViewEnable(mLlnPersonInfo, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a fully valid form moves on: the single-room count is refreshed, and then the
            // payment screen is pushed for this tour.
            case R.id.bt_continue:
                if (isValidated()) {
                    updateTotal();
                    mTourRegistrationInfo.setPersonInfos(mTourRegistrationInfo.getPersonInfos());
                    getStackViewActivity().pushFragments(RegisterPaymentFragment.getInstance(mTourDetailInfo), true);
                }
                break;
            case R.id.tv_done:
                switch (currentView.getId()) {
                    case R.id.tv_country:
                        ((FontableTextView) (currentView)).setText(((Country) mCountryPicker.getSelectedTime()).getName());
                        mCountryCurrentPosition = mCountryPicker.getCurrentIndex();
                        mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setNationalityId(mCountryList.get(mCountryCurrentPosition).getId());
                        mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setPositionOfCountryList(mCountryCurrentPosition);
                        hideWheelPicker(mCountryPicker);
                        break;
                    case R.id.tv_gender:
                        ((FontableTextView) (currentView)).setText(mGenderPicker.getSelectedTime().toString());
                        mGenderCurrentPosition = mGenderPicker.getCurrentIndex();
                        // Stores the wheel row plus one, so the first row becomes gender code 1.
                        mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setGender(mGenderCurrentPosition + 1);
                        hideWheelPicker(mGenderPicker);
                        break;
                    case R.id.tv_date_of_birth:
                        ((FontableTextView) (currentView)).setText(mCalendarPicker.getSelectedDate().toString());
                        // The picker gives a day-first string, which is converted to month-first
                        // before it is stored on the traveller.
                        mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setDateOfBirth(DateUtis.convertDayStaringToMonthStarting(mCalendarPicker.getSelectedDate().toString()));
                        hideCalendarPicker();
                        break;
                    case R.id.tv_exprired_date:
                        ((FontableTextView) (currentView)).setText(mCalendarPicker.getSelectedDate().toString());
                        mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setExpiredDate(DateUtis.convertDayStaringToMonthStarting(mCalendarPicker.getSelectedDate().toString()));
                        hideCalendarPicker();
                        break;
                    case R.id.tv_issued_date:
                        ((FontableTextView) (currentView)).setText(mCalendarPicker.getSelectedDate().toString());
                        mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setIssuedDate(DateUtis.convertDayStaringToMonthStarting(mCalendarPicker.getSelectedDate().toString()));
                        hideCalendarPicker();
                        break;
                }
                // falls through
            case R.id.tv_cancel:
                switch (currentView.getId()) {
                    case R.id.tv_country:
                        hideWheelPicker(mCountryPicker);
                        break;
                    case R.id.tv_gender:
                        hideWheelPicker(mGenderPicker);
                        break;
                    case R.id.tv_date_of_birth:
                        hideCalendarPicker();
                        break;
                    case R.id.tv_exprired_date:
                        hideCalendarPicker();
                        break;
                    case R.id.tv_issued_date:
                        hideCalendarPicker();
                        break;
                }
                // falls through
            case R.id.v_shadow:
                // Starts the slide-down on whichever picker is still showing, checking gender,
                // then country, then calendar. Its end listener hides all pickers and the shadow
                // and re-enables the form.
                if (mGenderPicker.isShown()) {
                    mGenderPicker.startAnimation(mAnimDown);
                } else if (mCountryPicker.isShown()) {
                    mCountryPicker.startAnimation(mAnimDown);
                } else if (mCalendarPicker.isShown()) {
                    mCalendarPicker.startAnimation(mAnimDown);
                }
                break;
        }
    }

    /**
     * Callback from the shared date dialog. The text is built as day/month/year from the values
     * passed in, and then the same text is converted to month-first and stored in the field that
     * currentView names.
     */
    @Override
    public void onDateChange(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        ((TextView) (currentView)).setText(dayOfMonth + "/" + monthOfYear + "/" + year);
        switch (currentView.getId()) {
            case R.id.tv_date_of_birth:
                mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setDateOfBirth(DateUtis.convertDayStaringToMonthStarting(((TextView) (currentView)).getText().toString()));
                break;
            case R.id.tv_exprired_date:
                mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setExpiredDate(DateUtis.convertDayStaringToMonthStarting(((TextView) (currentView)).getText().toString()));
                break;
            case R.id.tv_issued_date:
                mTourRegistrationInfo.getPersonInfos().get(mTabPosition).setIssuedDate(DateUtis.convertDayStaringToMonthStarting(((TextView) (currentView)).getText().toString()));
                break;
        }
    }

    /**
     * Results for other tags return early, so the loading dialog belongs only to this screen's
     * requests. A successful update opens the registered-tour home screen. Any other status shows
     * the returned message in an error dialog and keeps the form open for another try.
     */
    @Override
    public void onDataUpdated(HttpDataResult result) {
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        HttpMethod httpMethod = result.getMethodParams().getMethodName();
        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            if (httpMethod == HttpMethod.UPDATE_REGISTERED_TOUR) {
                getStackViewActivity().pushFragments(new TryRegisteredTourHomeFragment(), true);
            }
        } else {
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getMessage());
        }
    }

    /**
     * Lets callers re-notify the pager about the page last chosen in the tab listener, using the
     * child view at that index.
     */
    public void updateViewPager() {
        mViewPager.onPageChanged(mViewPager.getChildAt(oldVPGPosition));
    }
}
