/*
 * Runs the first step of booking a tour: the user picks how many adults, children and infants go,
 * sets surcharge quantities, may add a voucher, and sees the running price. Each stepper listener
 * writes its count into the shared TourRegistrationInfo singleton, refreshes its row and calls
 * figureTotal, which sums the rows and surcharges, applies the voucher and stores any unused
 * voucher amount. Voucher and company data arrive through onDataUpdated from the HttpDataHelper
 * singleton, filtered by TAG, so the listener is added in onCreateView and removed in
 * onDestroyView. Pressing continue saves the step with updateInfo and pushes RegisterInfoFragment.
 * When the user comes back, the kept view is reused and checkBackState restores counts and prices
 * from the singleton.
 */
package com.seldafen.idotravel.gui.fragments;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.BaseStackViewActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.adapter.SurchargeAdapter;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.CustomAddSubButton;
import com.seldafen.idotravel.gui.components.ExpandableListItemLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.ListVoucherDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.gui.models.PersonInfo;
import com.seldafen.idotravel.gui.models.ResponseGetVoucherList;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.TourSurcharge;
import com.seldafen.idotravel.gui.models.Voucher;
import com.seldafen.idotravel.tools.ConstantUtils;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own views, for HttpDataHelper results, for the surcharge steppers
 * and for the voucher picker.
 */
public class RegisterTourFragment extends BaseFragment
        implements View.OnClickListener, OnDataUpdateListener, SurchargeAdapter.OnClickSurchargeListener,
        ListVoucherDialog.OnSelectedListener {
    /**
     * Sent with every request made here and compared in onDataUpdated, so only replies to this
     * screen's requests are handled.
     */
    public static final String TAG = "RegisterTourFragment";
    /**
     * Set when continue is pressed and not reset here. While it is true, onCreateView keeps the
     * inflated mRootView and calls checkBackState instead of inflating again and running init.
     */
    private boolean isPressedContinue = false;

    private FontableTextView tvDepartureDate;
    private FontableTextView tvChooseVoucher;
    /**
     * Must be set through newInstance before onCreate, because onCreate, init and initData read
     * its currency, prices, vacancies and surcharges.
     */
    private TourDetailInfo mTourDetailInfo;
    private SurchargeAdapter mSurchargeAdapter = null;
    private TourRegistrationInfo mTourRegistrationInfo;
    /**
     * The last voucher picked in the dialog, or null until one is picked; figureTotal uses it to
     * tell a percent voucher from a fixed amount.
     */
    private Voucher voucherSelected;
    /**
     * True when opened from the hot-deal tab; back then rebuilds the tab's home screen through
     * gotoMainView instead of doing a plain pop.
     */
    private boolean mIsGotoMainView = false;

    private FontableTextView mTvAdultLabel;
    private FontableTextView mTvChildrenLabel;
    private FontableTextView mTvBabyLabel;

    private FontableTextView mTvAdultAmount;
    private FontableTextView mTvChildrenAmount;
    private FontableTextView mTvBabyAmount;

    private FontableTextView mTvAdultPrice;
    private FontableTextView mTvChildrenPrice;
    private FontableTextView mTvBabyPrice;

    private FontableTextView mTvTotal;

    private CustomAddSubButton mCustomAddSubAdult;
    private CustomAddSubButton mCustomAddSubChildren;
    private CustomAddSubButton mCustomAddSubBaby;

    private RelativeLayout mLoChildren;
    private RelativeLayout mLoBaby;

    private RelativeLayout mLlnlayoutRegisterTour;
    private ExpandableListItemLayout mExpandableLayout;

    /**
     * Free places on the tour. Adults and children together may not exceed it; infants are not
     * counted against it.
     */
    private int mNumberOfVacancies;

    /**
     * Per-adult price: the discount price when the tour has one, else the normal price. Unlike the
     * child and infant units, it is an int.
     */
    private int mAdultPriceUnit;
    private double mChildrenPriceUnit;
    private double mBabyPriceUnit;

    /**
     * Row totals, each one its count times its unit price; figureTotal adds them together.
     */
    private double mAdultPrice;
    private double mChildrenPrice;
    private double mBabyPrice;
    private double mTotal;
    /**
     * Holds either a money amount or a percent, depending on the voucher picked in onSelected; it
     * is 0 while no voucher is picked.
     */
    private double mVoucherValue;

    /**
     * Counts last saved to the singleton, set by checkBackState. updateInfo compares them with the
     * new counts to add or remove person entries, and they stay 0 on a first visit.
     */
    private int mPreviousAdultAmount;
    private int mPreviousChildrenAmount;
    private int mPreviousBabyAmount;

    /**
     * Written only by the company info reply; while it is null, onCreate sends the request.
     */
    private CompanyInfo companyInfo;

    /**
     * Creates the fragment for the given tour, with back doing a plain pop.
     */
    public static RegisterTourFragment newInstance(TourDetailInfo tourDetailInfo) {
        RegisterTourFragment f = new RegisterTourFragment();
        f.setTourDetailInfo(tourDetailInfo);
        return f;
    }

    /**
     * Passing fromHotDealTab as true makes back clear the stack and open the current tab's home
     * screen.
     */
    public static RegisterTourFragment newInstance(TourDetailInfo tourDetailInfo, boolean fromHotDealTab) {
        RegisterTourFragment f = new RegisterTourFragment();
        f.setTourDetailInfo(tourDetailInfo);
        f.setGotoMainView(fromHotDealTab);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a new instance this field is null, so the request runs on each creation; its loading
        // dialog is dismissed in onDataUpdated.
        if (companyInfo == null) {
            callCompanyInfoAPI();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Closes any keyboard left open by the previous screen before this one shows.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        // Added on every view creation and removed in onDestroyView, so replies that arrive while
        // the view is gone do not reach it.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
        if (mIsGotoMainView) {
            // Lets the activity send back presses to this fragment's onBackPressed, which clears
            // it again.
            mMainActivity.setBaseFragment(this);
        }
        // The registration data is a shared singleton, so counts from an earlier visit survive and
        // checkBackState can restore them.
        mTourRegistrationInfo = TourRegistrationInfo.getInstance();
        if (mTourRegistrationInfo != null) {
            mTourRegistrationInfo.setTourRegistrationId(mTourRegistrationInfo.getTourRegistrationId());
        }

        // Reuse the existing view and restore the amounts when coming back from the next step
        if (!isPressedContinue) {
            mRootView = inflater.inflate(R.layout.fragment_register_tour, container, false);
            init();
        } else {
            checkBackState();
        }

        return mRootView;
    }

    /**
     * Binds the views and sets up the action bar, then fills prices through initData before
     * setting the stepper limits, so the limits take in any counts that were restored.
     */
    private void init() {
        mTourRegistrationInfo.setTourDepartureScheduleId(mTourDetailInfo.getTourDepartureScheduleId());
        mRootView.findViewById(R.id.bt_continue).setOnClickListener(this);
        ActionBarLayout actionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        actionBarLayout.setImageForRight2(R.drawable.ic_phone);
        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {

            @Override
            public void onBackIconClicked() {
                if (mIsGotoMainView) {
                    gotoMainView();
                } else {
                    goBack();
                }
            }

            @Override
            public void onRightIcon2Clicked() {
                // The phone icon dials the tour's contact number.
                makeCall(mTourDetailInfo.getPhoneNumber());
            }
        });
        mCustomAddSubAdult = (CustomAddSubButton) mRootView.findViewById(R.id.customAddSub_adult);
        mCustomAddSubChildren = (CustomAddSubButton) mRootView.findViewById(R.id.customAddSub_children);
        mCustomAddSubBaby = (CustomAddSubButton) mRootView.findViewById(R.id.customAddSub_baby);

        mTvAdultAmount = (FontableTextView) mRootView.findViewById(R.id.tv_adult_amount);
        mTvChildrenAmount = (FontableTextView) mRootView.findViewById(R.id.tv_children_amount);
        mTvBabyAmount = (FontableTextView) mRootView.findViewById(R.id.tv_baby_amount);

        mTvAdultPrice = (FontableTextView) mRootView.findViewById(R.id.tv_adult_price);
        mTvChildrenPrice = (FontableTextView) mRootView.findViewById(R.id.tv_children_price);
        mTvBabyPrice = (FontableTextView) mRootView.findViewById(R.id.tv_baby_price);

        mTvAdultLabel = (FontableTextView) mRootView.findViewById(R.id.tv_adult_label);
        mTvChildrenLabel = (FontableTextView) mRootView.findViewById(R.id.tv_children_label);
        mTvBabyLabel = (FontableTextView) mRootView.findViewById(R.id.tv_baby_label);

        mCustomAddSubAdult = (CustomAddSubButton) mRootView.findViewById(R.id.customAddSub_adult);
        mCustomAddSubChildren = (CustomAddSubButton) mRootView.findViewById(R.id.customAddSub_children);
        mCustomAddSubBaby = (CustomAddSubButton) mRootView.findViewById(R.id.customAddSub_baby);

        mLoBaby = (RelativeLayout) mRootView.findViewById(R.id.lo_Baby);
        mLoChildren = (RelativeLayout) mRootView.findViewById(R.id.lo_children);

        mTvTotal = (FontableTextView) mRootView.findViewById(R.id.tv_total);

        tvChooseVoucher = (FontableTextView) mRootView.findViewById(R.id.tv_voucher_label);
        tvDepartureDate = (FontableTextView) mRootView.findViewById(R.id.tvDepartureDate);

        initData();
        // Runs after initData so that counts restored by checkBackState are already in the
        // steppers when the limits are worked out.
        setMaxValueToAddSub();

        // The tour's surcharges with their quantity steppers; RegisterCompleteFragment sends those not at 0.
        if (mTourDetailInfo.getTourSurcharges() != null) {
            // Only tours with a surcharge list get the expandable section, and its steppers call
            // back into onClick(int, double, double, TextView).
            mSurchargeAdapter = new SurchargeAdapter(mTourDetailInfo.getTourSurcharges(), mTourDetailInfo.getCurrency(), this);
            mExpandableLayout = (ExpandableListItemLayout) mRootView.findViewById(R.id.expandable_surcharge);
            mExpandableLayout.setAdapter(mSurchargeAdapter);
        }

        mLlnlayoutRegisterTour = (RelativeLayout) mRootView.findViewById(R.id.lnlayout_register_tour);
        // Users signed in without an account cannot open the voucher list.
        if (MainApplication.getMainApplication().isNoAccountUserLogin()) {
            tvChooseVoucher.setEnabled(false);
        }

        initAction();
    }

    private void initAction() {
        tvChooseVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGetListVoucherAPI(0, 0);
            }
        });

        mLlnlayoutRegisterTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.showLogD("DEVLOG", "Register tour click===-call hide Keyboard");
                // Tapping empty space on the form closes the keyboard.
                hideSoftInputFromWindow(v);
            }
        });

        mCustomAddSubAdult.setOnAddSubListener(new CustomAddSubButton.OnAddSubListener() {
            @Override
            public void onClicked(int currentValue) {
                // Each tap writes the new count to the singleton at once, then recomputes the
                // limits, the row price and the total.
                mTourRegistrationInfo.setAdultAmount(currentValue);
                // Adults and children share the vacancy limit, so the child maximum shrinks as
                // adults are added.
                setMaxValueToAddSub();
                // For example, a unit of 500,000 with 3 adults gives 1,500,000.
                mAdultPrice = mAdultPriceUnit * currentValue;

                mTvAdultAmount.setText(String.valueOf(currentValue) + " ");
                // The singular label is used only for exactly one.
                mTvAdultLabel.setText(currentValue == 1
                        ? getResources().getString(R.string.tour_registration_adult_without_capitalization_single)
                        : getResources().getString(R.string.tour_registration_adult_without_capitalization_multiple));
                setPrice(mTvAdultPrice, mAdultPrice);
                figureTotal();
            }
        });

        mCustomAddSubChildren.setOnAddSubListener(new CustomAddSubButton.OnAddSubListener() {
            @Override
            public void onClicked(int currentValue) {
                mTourRegistrationInfo.setChildrenAmount(currentValue);
                setMaxValueToAddSub();
                // A zero count hides the children row, and mChildrenPrice becomes 0 so the total
                // drops it.
                if (currentValue == 0) {
                    mLoChildren.setVisibility(View.GONE);
                    mChildrenPrice = currentValue * mChildrenPriceUnit;
                } else {
                    // Shows the row again when the first child is added.
                    if (mLoChildren.getVisibility() == View.GONE) {
                        mLoChildren.setVisibility(View.VISIBLE);
                    }
                    mChildrenPrice = currentValue * mChildrenPriceUnit;
                    mTvChildrenAmount.setText(String.valueOf(currentValue) + " ");
                    mTvChildrenLabel.setText(currentValue == 1
                            ? getResources().getString(R.string.tour_registration_children_single)
                            : getResources().getString(R.string.tour_registration_children_multiple));
                    setPrice(mTvChildrenPrice, mChildrenPrice);

                }
                figureTotal();
            }
        });

        mCustomAddSubBaby.setOnAddSubListener(new CustomAddSubButton.OnAddSubListener() {
            @Override
            public void onClicked(int currentValue) {
                // Infants take no vacancy, so this listener skips setMaxValueToAddSub; their
                // maximum is Integer.MAX_VALUE, set in initData.
                mTourRegistrationInfo.setBabyAmount(currentValue);

                if (currentValue == 0) {
                    mLoBaby.setVisibility(View.GONE);
                    mBabyPrice = currentValue * mBabyPriceUnit;
                } else {
                    if (mLoBaby.getVisibility() == View.GONE) {
                        mLoBaby.setVisibility(View.VISIBLE);
                    }
                    mBabyPrice = currentValue * mBabyPriceUnit;
                    mTvBabyAmount.setText(String.valueOf(currentValue) + " ");
                    mTvBabyLabel.setText(currentValue == 1
                            ? getResources().getString(R.string.tour_registration_baby_single)
                            : getResources().getString(R.string.tour_registration_baby_multiple));
                    setPrice(mTvBabyPrice, (int) mBabyPrice);

                }
                figureTotal();
            }
        });
    }

    /**
     * Shows a full-screen loading dialog and requests the voucher list. The reply comes to
     * onDataUpdated as VOUCHER_LIST, which dismisses the dialog and opens the picker.
     */
    private void callGetListVoucherAPI(int offset, long categoryId) {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());

        HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_GET_LIST_VOUCHER, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.VOUCHER_LIST, TAG));
    }

    /**
     * Puts the steppers, labels and row prices back from the singleton and records the counts as
     * the previous ones for updateInfo. Rows whose count is 0 are left as they are.
     */
    private void checkBackState() {
        // Recorded before any change so updateInfo can compare. For example, with 2 adults saved,
        // lowering to 1 makes updateInfo remove one adult entry.
        mPreviousAdultAmount = mTourRegistrationInfo.getAdultAmount();
        mPreviousChildrenAmount = mTourRegistrationInfo.getChildrenAmount();
        mPreviousBabyAmount = mTourRegistrationInfo.getBabyAmount();

        if (mTourRegistrationInfo.getAdultAmount() != 0) {
            mCustomAddSubAdult.setCount(mTourRegistrationInfo.getAdultAmount());
            mTvAdultAmount.setText(String.valueOf(mTourRegistrationInfo.getAdultAmount()));
            mTvAdultLabel.setText(mTourRegistrationInfo.getAdultAmount() == 1
                    ? getResources().getString(R.string.tour_registration_adult_without_capitalization_single)
                    : getResources().getString(R.string.tour_registration_adult_without_capitalization_multiple));

            mAdultPrice = (mTourRegistrationInfo.getAdultAmount() * mAdultPriceUnit);
            setPrice(mTvAdultPrice, mAdultPrice);
        }
        if (mTourRegistrationInfo.getChildrenAmount() != 0) {
            mLoChildren.setVisibility(View.VISIBLE);
            mCustomAddSubChildren.setCount(mTourRegistrationInfo.getChildrenAmount());
            mTvChildrenAmount.setText(String.valueOf(mTourRegistrationInfo.getChildrenAmount()));
            mTvChildrenLabel.setText(
                    mTourRegistrationInfo.getChildrenAmount() == 1 ? getResources().getString(R.string.tour_registration_children_single) :
                            getResources().getString(R.string.tour_registration_children_multiple));

            // Recomputes mChildrenPrice from the restored count.
            mChildrenPrice = mTourRegistrationInfo.getChildrenAmount() * mChildrenPriceUnit;
            setPrice(mTvChildrenPrice, (int) mChildrenPrice);
        }

        if (mTourRegistrationInfo.getBabyAmount() != 0) {
            mLoBaby.setVisibility(View.VISIBLE);
            mCustomAddSubBaby.setCount(mTourRegistrationInfo.getBabyAmount());
            mTvBabyAmount.setText(String.valueOf(mTourRegistrationInfo.getBabyAmount()));
            mTvBabyLabel.setText(
                    mTourRegistrationInfo.getBabyAmount() == 1 ? getResources().getString(R.string.tour_registration_baby_single) :
                            getResources().getString(R.string.tour_registration_baby_multiple));

            mBabyPrice = mTourRegistrationInfo.getBabyAmount() * mBabyPriceUnit;
            setPrice(mTvBabyPrice, (int) mBabyPrice);
        }

        // Recomputes the total from the restored row prices together with the current voucher and
        // surcharges.
        figureTotal();
    }

    // Calculate number of max vacancies that can be selected with adult and children
    private void setMaxValueToAddSub() {
        // Example: 10 vacancies with 3 adults and 2 children leaves 5 spare, so adults may go up
        // to 8 and children up to 7, which keeps their sum at or below 10.
        int maxVacancies =
                mNumberOfVacancies - mCustomAddSubAdult.getCount() - mCustomAddSubChildren.getCount();
        mCustomAddSubAdult.setMaxValue(maxVacancies + mCustomAddSubAdult.getCount());
        mCustomAddSubChildren.setMaxValue(maxVacancies + mCustomAddSubChildren.getCount());
    }

    /**
     * Shows the amount formatted with commas, followed by a space and the tour currency's symbol.
     */
    private void setPrice(FontableTextView tvPrice, double price) {
        tvPrice.setText(CurrencyFormatter.convertDoubleToStringWithComma(price)
                + " " + mTourDetailInfo.getCurrency().getSymbol());
    }

    private void figureTotal() {
        // A percent voucher scales the subtotal. Example: a subtotal of 1,000 with 10% gives 900.
        // Otherwise mVoucherValue is subtracted as a fixed amount. The subtotal holds each chosen tour
        // surcharge at quantity x price, as the server counts it.
        double subtotal = mAdultPrice + mChildrenPrice + mBabyPrice;
        // A null list adds nothing, and a surcharge at quantity 0 adds 0.
        if (mTourDetailInfo.getTourSurcharges() != null) {
            for (TourSurcharge surcharge : mTourDetailInfo.getTourSurcharges()) {
                subtotal += surcharge.getQuantity() * surcharge.getPrice();
            }
        }
        // The percent case applies only when the voucher has no positive fixed discount price,
        // which matches the order of checks in onSelected.
        if (voucherSelected != null && voucherSelected.getDiscountPrice() <= 0
                && voucherSelected.getDiscountPercent() > 0) {
            mTotal = subtotal - subtotal * voucherSelected.getDiscountPercent() / 100f;
        } else {
            mTotal = subtotal - mVoucherValue;
        }
        // A negative total is shown as 0. Example: a subtotal of 1,000 with a fixed voucher of
        // 1,200 gives -200, shown as 0.
        mTotal = mTotal >= 0 ? mTotal : 0f;
        setPrice(mTvTotal, mTotal);

        // The part of a fixed voucher that the subtotal cannot use. Example: a subtotal of 1,000
        // with a voucher of 1,200 stores 200, while a subtotal of 1,500 stores 0.
        double excessVoucherValue = 0f;
        if (voucherSelected != null && voucherSelected.getDiscountPrice() <= 0
                && voucherSelected.getDiscountPercent() > 0) {
            excessVoucherValue = mVoucherValue;
        } else {
            if (subtotal >= mVoucherValue) {
                excessVoucherValue = 0;
            } else {
                excessVoucherValue = mVoucherValue - subtotal;
            }
        }
        // Written on each recompute, so the singleton holds the value for the latest counts,
        // surcharges and voucher.
        mTourRegistrationInfo.setExcessVoucherValue(excessVoucherValue);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        super.onDestroyView();
    }

    private void initData() {
        // Vacancies come from the tour's free places and cap adults plus children in
        // setMaxValueToAddSub.
        mNumberOfVacancies = mTourDetailInfo.getFreeVacancies();

        // The form starts with one adult, which is the adult stepper's minimum.
        mTvAdultAmount.setText("1");
        mTvAdultLabel.setText(getResources().getString(R.string.tour_registration_adult_without_capitalization_single));

        // At least one adult is required, while children and infants may be 0.
        mCustomAddSubAdult.setMinValue(1);

        mCustomAddSubChildren.setMinValue(0);

        mCustomAddSubBaby.setMinValue(0);
        // Infants are not limited by vacancies.
        mCustomAddSubBaby.setMaxValue(Integer.MAX_VALUE);

        // The departure line is filled only when the tour has a date.
        if (!TextUtils.isEmpty(mTourDetailInfo.getDepartureDate())) {
            tvDepartureDate.setText(mResources.getString(R.string.tour_registration_complete_departure_date)
                    + " " + DateUtis.convertFullTimeOffsetToShowStringFormat(mTourDetailInfo.getDepartureDate()));
        }

        TextView tvTourName = (TextView) mRootView.findViewById(R.id.tv_tour_name);
        TextView tvNewPrice = (TextView) mRootView.findViewById(R.id.tv_new_price);
        TextView tvOldPrice = (TextView) mRootView.findViewById(R.id.tv_old_price);
        tvTourName.setText(mTourDetailInfo.getName());

        // A discount price of 0 means there is no discount: one price shows and the old price is
        // hidden. Otherwise the discount price shows beside the normal price in the old-price
        // style, and it becomes the adult unit.
        if (mTourDetailInfo.getDiscountPrice() == 0) {
            tvNewPrice.setTextAppearance(getActivity(), R.style.TextViewListItemPriceNormalRegisterTour);
            tvNewPrice.setText(
                    (CurrencyFormatter.convertIntToStringWithComma(mTourDetailInfo.getPrice()))
                            + " " + mTourDetailInfo.getCurrency().getSymbol());
            tvOldPrice.setVisibility(View.INVISIBLE);
            mAdultPriceUnit = mTourDetailInfo.getPrice();
        } else {
            tvNewPrice.setTextAppearance(getActivity(), R.style.TextViewListItemPriceNew);
            tvOldPrice.setTextAppearance(getActivity(), R.style.TextViewListItemPriceOld);
            tvOldPrice.setVisibility(View.VISIBLE);
            tvNewPrice.setText(
                    (CurrencyFormatter.convertIntToStringWithComma(mTourDetailInfo.getDiscountPrice()))
                            + " " + mTourDetailInfo.getCurrency().getSymbol());
            tvOldPrice.setText(
                    (CurrencyFormatter.convertIntToStringWithComma(mTourDetailInfo.getPrice()))
                            + " " + mTourDetailInfo.getCurrency().getSymbol());
            mAdultPriceUnit = mTourDetailInfo.getDiscountPrice();
        }

        mChildrenPriceUnit = mTourDetailInfo.getChildrenPrice();

        mBabyPriceUnit = mTourDetailInfo.getInfantPrice();

        // Priced for the one default adult until checkBackState or a stepper changes it.
        mAdultPrice = mAdultPriceUnit;

        // A non-empty person list means this step was already passed, so counts and prices are
        // restored from the singleton.
        if (mTourRegistrationInfo.getPersonInfos() != null &&
                mTourRegistrationInfo.getPersonInfos().size() > 0) {
            checkBackState();
        }

        setPrice(mTvAdultPrice, mAdultPrice);

        // Works out the first total; on a new instance voucherSelected is null, so no discount
        // applies.
        figureTotal();

    }

    /**
     * Saving to mTourRegistrationInfo data user choosing on step 1
     */
    private void updateInfo() {
        // Copies the stepper counts into the singleton.
        mTourRegistrationInfo.setChildrenAmount(mCustomAddSubChildren.getCount());
        mTourRegistrationInfo.setAdultAmount(mCustomAddSubAdult.getCount());
        mTourRegistrationInfo.setBabyAmount(mCustomAddSubBaby.getCount());

        // The person list is created on the first continue.
        if (mTourRegistrationInfo.getPersonInfos() == null) {
            mTourRegistrationInfo.setPersonInfos(new ArrayList<PersonInfo>());
        }

        // Adds one blank entry for each added adult, as type 1; children are type 2 and infants
        // type 3. Example: a first pass with 2 adults and a previous count of 0 adds two type-1
        // entries.
        if (mPreviousAdultAmount < mTourRegistrationInfo.getAdultAmount()) {
            for (int i = 0; i < mTourRegistrationInfo.getAdultAmount() - mPreviousAdultAmount; i++) {
                PersonInfo personInfo = new PersonInfo();
                personInfo.setPersonType(1);
                mTourRegistrationInfo.getPersonInfos().add(personInfo);
            }
        } else if (mPreviousAdultAmount > mTourRegistrationInfo.getAdultAmount()) {
            // Removes surplus adults starting from the end of the list and skips entries of other
            // types, so the earlier entries and their data stay.
            int y = mPreviousAdultAmount - mTourRegistrationInfo.getAdultAmount();
            int k = mTourRegistrationInfo.getPersonInfos().size() - 1;
            while (y > 0) {
                if (mTourRegistrationInfo.getPersonInfos().get(k).getPersonType() == 1) {
                    mTourRegistrationInfo.getPersonInfos().remove(k);
                    y--;
                }
                k--;
            }
        }

        // Same add-or-remove step for children, using type 2.
        if (mPreviousChildrenAmount < mTourRegistrationInfo.getChildrenAmount()) {
            for (int i = 0; i < mTourRegistrationInfo.getChildrenAmount() - mPreviousChildrenAmount;
                 i++) {
                PersonInfo personInfo = new PersonInfo();
                personInfo.setPersonType(2);
                mTourRegistrationInfo.getPersonInfos().add(personInfo);
            }
        } else if (mPreviousChildrenAmount > mTourRegistrationInfo.getChildrenAmount()) {
            int x = mPreviousChildrenAmount - mTourRegistrationInfo.getChildrenAmount();
            int k = mTourRegistrationInfo.getPersonInfos().size() - 1;
            while (x > 0) {
                if (mTourRegistrationInfo.getPersonInfos().get(k).getPersonType() == 2) {
                    mTourRegistrationInfo.getPersonInfos().remove(k);
                    x--;
                }
                k--;
            }
        }

        // Same add-or-remove step for infants, using type 3.
        if (mPreviousBabyAmount < mTourRegistrationInfo.getBabyAmount()) {
            for (int i = 0; i < mTourRegistrationInfo.getBabyAmount() - mPreviousBabyAmount; i++) {
                PersonInfo personInfo = new PersonInfo();
                personInfo.setPersonType(3);
                mTourRegistrationInfo.getPersonInfos().add(personInfo);
            }
        } else if (mPreviousBabyAmount > mTourRegistrationInfo.getBabyAmount()) {
            int y = mPreviousBabyAmount - mTourRegistrationInfo.getBabyAmount();
            int k = mTourRegistrationInfo.getPersonInfos().size() - 1;
            while (y > 0) {
                if (mTourRegistrationInfo.getPersonInfos().get(k).getPersonType() == 3) {
                    mTourRegistrationInfo.getPersonInfos().remove(k);
                    y--;
                }
                k--;
            }
        }
        // The stored value is the money amount for a fixed voucher or the percent for a percent
        // voucher, matching the type set in onSelected. With no voucher picked, these fields are
        // left as they were.
        if (voucherSelected != null) {
            mTourRegistrationInfo.setVoucherCode(voucherSelected.getVoucherCode());
            if (voucherSelected.getDiscountPrice() > 0) {
                mTourRegistrationInfo.setVoucherValue(voucherSelected.getDiscountPrice());
            } else {
                if (voucherSelected.getDiscountPercent() > 0) {
                    mTourRegistrationInfo.setVoucherValue(voucherSelected.getDiscountPercent());
                }
            }
        }
        // The total was already held at 0 or above by figureTotal.
        mTourRegistrationInfo.setTotal(mTotal);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves the step before pushing the next screen, and sets the flag so that coming back
            // reuses this view.
            case R.id.bt_continue: {
                isPressedContinue = true;
                updateInfo();
                mMainActivity.pushFragments(RegisterInfoFragment.newInstance(mTourDetailInfo, true, true, false), true);
            }
        }
    }

    public TourDetailInfo getTourDetailInfo() {
        return mTourDetailInfo;
    }

    public void setTourDetailInfo(TourDetailInfo t) {
        mTourDetailInfo = t;
    }

    public void setGotoMainView(boolean isGotoMainView) {
        mIsGotoMainView = isGotoMainView;
    }

    private void callCompanyInfoAPI() {
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        // Builds the request URL by putting the tour currency's id into the template.
        String url = String.format(HttpURL.URL_GET_COMPANY_INFO_BY_CURRENCY_ID, mTourDetailInfo.getCurrency().getCurrencyId());
        HttpDataHelper.getInstance().executeAppFormData(true, url, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_COMPANY_INFO_BY_CURRENCY_ID, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult dataResult) {
        // Every registered listener receives each result, so results tagged by other screens are
        // ignored.
        if (!TAG.equals(dataResult.getMethodParams().getTag())) {
            return;
        }
        // Both requests use the same dialog field, so one dismissal covers whichever request is
        // showing it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        HttpMethod method = dataResult.getMethodParams().getMethodName();
        if (dataResult.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (method) {
                case GET_COMPANY_INFO_BY_CURRENCY_ID:
                    companyInfo = (CompanyInfo) dataResult.getData();
                    break;
                case VOUCHER_LIST:
                    ResponseGetVoucherList voucherList = (ResponseGetVoucherList) dataResult.getData();
                    List<Voucher> vouchers = new ArrayList<>();
                    if (voucherList.getItems().size() > 0) {
                        for (Voucher v : voucherList.getItems()) {
                            // Only vouchers with a positive percent or a positive amount are
                            // offered in the picker.
                            if (v.getDiscountPercent() > 0 || v.getDiscountPrice() > 0) {
                                vouchers.add(v);
                            }
                        }
                    }
                    if (vouchers.size() > 0) {
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        ListVoucherDialog fragmentDialog = ListVoucherDialog.newInstance(vouchers, this);
                        fragmentDialog.show(fragmentManager, "VoucherDialog");
                    } else {
                        // When none are left after filtering, a toast shows instead of the dialog.
                        Toaster.showToast("You don't have Voucher.");
                    }
                    break;
                default:
                    break;
            }
        } else if (method != HttpMethod.VALIDATE_PROMOTION_CODE) {
            ErrorShowingDialog.showDialog(getFragmentManager(), dataResult.getError().getDescription());
        }
    }

    @Override
    public void onClick(int currentValue, double unitPrice, double maxValue, TextView tvResult) {
        tvResult.setText(CurrencyFormatter.convertDoubleToStringWithComma(currentValue * unitPrice));
        figureTotal();
    }

    @Override
    public void onSelected(Voucher voucher) {
        // A null pick keeps the previous voucher.
        if (voucher != null) {
            voucherSelected = voucher;
            // A fixed amount wins when both are set, which matches figureTotal, where the percent
            // applies only when the discount price is not positive.
            if (voucher.getDiscountPrice() > 0) {
                mTourRegistrationInfo.setVoucherType(ConstantUtils.VoucherType.PRICE.ordinal());
                mVoucherValue = voucher.getDiscountPrice();
                tvChooseVoucher.setText(String.format("%s %s",
                        CurrencyFormatter.convertDoubleToStringWithComma(voucher.getDiscountPrice()),
                        " " + voucher.getCurrency().getSymbol()));
            } else {
                mTourRegistrationInfo.setVoucherType(ConstantUtils.VoucherType.PERCENT.ordinal());
                mVoucherValue = voucher.getDiscountPercent();
                // The percent is shown truncated to a whole number, so 12.5 shows as "12%".
                tvChooseVoucher.setText((int) voucher.getDiscountPercent() + "%");
            }
            figureTotal();
        }
    }

    /**
     * Clears the stack and pushes the home screen of the tour-program or hot-deal tab; on any
     * other tab nothing is pushed.
     */
    private void gotoMainView() {
        mMainActivity.clearAllFragmentsInCurrentStack();
        if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.TOUR_PROGRAM_TAB) {
            mMainActivity.pushFragments(new TourProgramHomeFragment(), true);
        } else if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.HOT_DEAL) {
            mMainActivity.pushFragments(new HotDealFragment(), true);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the hot-deal tab, rebuilds the tab and stops sending back presses here,
        // before the base back handling runs.
        if (mIsGotoMainView) {
            gotoMainView();
            mMainActivity.setBaseFragment(null);
        }
        super.onBackPressed();
    }
}
