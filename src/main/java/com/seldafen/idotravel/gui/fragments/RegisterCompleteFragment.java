/*
 * Shows the last step of a tour registration: a summary of the booking, and submitting it to the
 * server. When the view is created, init() fills the summary rows from the tour detail given to
 * getInstance and from the object returned by TourRegistrationInfo.getInstance(), and shows the
 * total worked out by calculateTotal. Pressing the complete button while the terms box is ticked
 * serializes that registration object with Gson and posts it through HttpDataHelper. The answer
 * arrives in onDataUpdated, which shows a thank-you dialog, opens a payment gateway page, or hands
 * the result to the Wellaren payment SDK. Both payment paths end in an order-status request whose
 * answer comes back through onDataUpdated. Closing the thank-you dialog resets the tab stack.
 */
package com.seldafen.idotravel.gui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.seldafen.android_libs.wigets.FontableButton;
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
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.TermsAndConditionsDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.gui.models.PersonInfo;
import com.seldafen.idotravel.gui.models.QueryOrderInfo;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationResuilt;
import com.seldafen.idotravel.gui.models.TourRegistrationSurcharge;
import com.seldafen.idotravel.gui.models.TourSurcharge;
import com.seldafen.idotravel.tools.ConstantUtils;
import com.seldafen.idotravel.tools.CurrencyFormatter;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.Toaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vn.wellaren.paymentsdk.OnWellarenPaymentCompleteListener;
import vn.wellaren.paymentsdk.PaymentConfig;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;

/**
 * The fragment is its own click, HTTP-result, dialog-close and payment-complete listener, so all
 * callbacks share its fields. The payment steps read mTourRegistrationResuilt, which is filled
 * only by a successful register response, so they can only run after that response.
 */
public class RegisterCompleteFragment extends BaseFragment implements View.OnClickListener, OnDataUpdateListener,
        ErrorShowingDialog.OnCloseListener, OnWellarenPaymentCompleteListener {
    /**
     * Attached to every request this fragment sends, and compared in onDataUpdated so that
     * responses from other listeners' requests are skipped.
     */
    private static final String TAG = RegisterPaymentFragment.class.getName();

    @SuppressLint("ParcelCreator")
    public class NoUnderlineSpan extends UnderlineSpan {
        public NoUnderlineSpan() {
        }

        /**
         * The parcel source is ignored; no span state is read from it.
         */
        public NoUnderlineSpan(Parcel src) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Set only by the getInstance factories. init(), the call action and the currency lookups use
     * it without a null check, so it must be set before onCreateView runs.
     */
    private TourDetailInfo mTourDetailInfo;
    private TourRegistrationInfo mTourRegistrationInfo;
    /**
     * Stays null until a REGISTER_TOUR response succeeds. showPaymentWebView, paymentWithWellaren
     * and callAPIQueryOrder all read it.
     */
    private TourRegistrationResuilt mTourRegistrationResuilt;
    private TermsAndConditionsDialog mTermsAndConditionsDialog;
    private FontableTextView mTvTourName,
            mTvDepartDate,
            mTvAdultAmount,
            mTvChildrenAmount,
            mTvBabyAmount,
            mTvPaymentMethod,
            mTvVoucherValue,
            mTvTotal,
            mTvSingleRoomSurcharge,
            tv_service_fee;
    LinearLayout lln_service_fee;
    private FontableButton mBtComplete;
    private FontableTextView mTvTerms;
    private ImageView mIvTerms;
    LinearLayout mLlnVoucherPart, mLlnSingleRoomSurcharge;

    /**
     * mIsTermsAccepted copies the activated state of iv_terms, and the complete button checks it
     * before it submits.
     */
    private boolean mIsTermsAccepted, mIsRegistered;
    private View mVLineVoucher, mVLineSingleRoomSurcharge;

    private String mVisaNumber;

    private void setDetailInfo(TourDetailInfo detailInfo) {
        mTourDetailInfo = detailInfo;
    }

    public void setMVisaNumber(String mVisaNumber) {
        this.mVisaNumber = mVisaNumber;
    }

    private View vline_service_fee;

    /**
     * Stores the tour detail through a plain setter rather than fragment arguments. The instance
     * must be built here for init() to find its tour detail.
     */
    public static RegisterCompleteFragment getInstance(TourDetailInfo detailInfo) {
        RegisterCompleteFragment f = new RegisterCompleteFragment();
        f.setDetailInfo(detailInfo);
        return f;
    }

    public static RegisterCompleteFragment getInstance(TourDetailInfo detailInfo, String visaNumber) {
        RegisterCompleteFragment f = new RegisterCompleteFragment();
        f.setDetailInfo(detailInfo);
        f.setMVisaNumber(visaNumber);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for HTTP results as soon as the view is built. onDestroyView removes this
        // listener, so responses only reach the fragment while its views exist.
        HttpDataHelper.getInstance().addDataUpdateListener(this);
        mRootView = inflater.inflate(R.layout.fragment_register_complete, container, false);
        mRootView.findViewById(R.id.bt_complete).setOnClickListener(this);
        ActionBarLayout mActionBar = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        mActionBar.setImageForRight2(R.drawable.ic_phone);
        mActionBar.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                mMainActivity.popFragments();
            }

            @Override
            public void onRightIcon2Clicked() {
                // The right-hand action icon starts a call to the phone number of the tour being
                // booked.
                makeCall(mTourDetailInfo.getPhoneNumber());
            }
        });

        // Must run after mRootView is inflated, because every lookup in init() goes through it.
        init();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Closes a loading dialog that may still be open if the view is torn down before the
        // request answers. The state-loss variant allows this during teardown.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        HttpDataHelper.getInstance().removeDataUpdateListener(this);
        super.onDestroyView();
    }

    private void init() {
        // The registration object is read here and then changed by this fragment: visa info,
        // surcharges, voucher code and registration id are all set before or after submission.
        mTourRegistrationInfo = TourRegistrationInfo.getInstance();
        mTvTourName = (FontableTextView) mRootView.findViewById(R.id.tv_tour_name);
        mTvDepartDate = (FontableTextView) mRootView.findViewById(R.id.tv_departure_date);
        mTvAdultAmount = (FontableTextView) mRootView.findViewById(R.id.tv_adult_amount);
        mTvChildrenAmount = (FontableTextView) mRootView.findViewById(R.id.tv_children_amount);
        mTvBabyAmount = (FontableTextView) mRootView.findViewById(R.id.tv_baby_amount);
        mTvPaymentMethod = (FontableTextView) mRootView.findViewById(R.id.tv_payment_method);
        mLlnVoucherPart = (LinearLayout) mRootView.findViewById(R.id.lln_voucher_part);
        mTvVoucherValue = (FontableTextView) mRootView.findViewById(R.id.tv_voucher_value);
        mTvTourName = (FontableTextView) mRootView.findViewById(R.id.tv_tour_name);
        mTvTotal = (FontableTextView) mRootView.findViewById(R.id.tv_total);
        mBtComplete = (FontableButton) mRootView.findViewById(R.id.bt_complete);
        mVLineVoucher = (View) mRootView.findViewById(R.id.vline_promotion);
        mBtComplete.setOnClickListener(this);
        mTvTerms = (FontableTextView) mRootView.findViewById(R.id.tv_terms);
        mIvTerms = (ImageView) mRootView.findViewById(R.id.iv_terms);
        mIvTerms.setOnClickListener(this);

        mLlnSingleRoomSurcharge = (LinearLayout) mRootView.findViewById(R.id.lln_single_room_surcharge);
        mVLineSingleRoomSurcharge = (View) mRootView.findViewById(R.id.vline_single_room_surcharge);
        mTvSingleRoomSurcharge = (FontableTextView) mRootView.findViewById(R.id.tv_single_room_surcharge);

        tv_service_fee = (FontableTextView) mRootView.findViewById(R.id.tv_service_fee);
        lln_service_fee = (LinearLayout) mRootView.findViewById(R.id.lln_service_fee);
        vline_service_fee = (View) mRootView.findViewById(R.id.vline_service_fee);

        // Builds the terms text before the values are filled in. It only touches mTvTerms.
        handleTextLink();

        // set value
        mTvTourName.setText(mTourDetailInfo.getName());
        // The singular label is used only when the count is exactly 1, so 0 and 2 both get the
        // plural form.
        mTvAdultAmount.setText(mTourRegistrationInfo.getAdultAmount() + " " + (mTourRegistrationInfo
                .getAdultAmount() == 1 ? getString(R.string.tour_registration_adult_without_capitalization_single)
                : getString(R.string.tour_registration_adult_without_capitalization_multiple)));
        // The children row is made visible only when there are children. Otherwise it keeps the
        // visibility set in the layout. The baby row below follows the same rule.
        if (mTourRegistrationInfo.getChildrenAmount() != 0) {
            mTvChildrenAmount.setVisibility(View.VISIBLE);
            mTvChildrenAmount.setText(mTourRegistrationInfo.getChildrenAmount() + " "
                    + (mTourRegistrationInfo.getChildrenAmount()
                    == 1 ? getString(R.string.tour_registration_children_single) :
                    getString(R.string.tour_registration_children_multiple)) + " " +
                    getString(R.string.tour_registration_children_definition));
        }
        if (mTourRegistrationInfo.getBabyAmount() != 0) {
            mTvBabyAmount.setVisibility(View.VISIBLE);
            mTvBabyAmount.setText(mTourRegistrationInfo.getBabyAmount() + " "
                    + (mTourRegistrationInfo.getBabyAmount() == 1 ?
                    getString(R.string.tour_registration_baby_single) :
                    getString(R.string.tour_registration_baby_multiple)) + " "
                    + getString(R.string.tour_registration_baby_definition));
        }


        // Worked out once here, so later changes to surcharges or voucher values are not reflected
        // until the view is built again.
        double total = calculateTotal();

        // Every listed type except 4 hides the service-fee row and clears visa info on the
        // registration object, so that only a visa booking sends visa details. A type not listed
        // changes nothing.
        switch (mTourRegistrationInfo.getPaymentType()) {
            case 1://TOUR_PAYMENT_TYPE_CASH:
                vline_service_fee.setVisibility(View.GONE);
                lln_service_fee.setVisibility(View.GONE);
                mTvPaymentMethod.setText(getString(R.string.tour_registration_complete_cash_payment_message));
                mTourRegistrationInfo.setVisaInfo(null);
                break;
            case 2://TOUR_PAYMENT_TYPE_TRANSFER:

                vline_service_fee.setVisibility(View.GONE);
                lln_service_fee.setVisibility(View.GONE);

                mTvPaymentMethod.setText(getString(R.string.tour_registration_complete_transfer_payment_message));
                mTourRegistrationInfo.setVisaInfo(null);
                break;
            case 3://TOUR_PAYMENT_TYPE_ATM:

                vline_service_fee.setVisibility(View.GONE);
                lln_service_fee.setVisibility(View.GONE);

                mTvPaymentMethod.setText(getString(R.string.tour_registration_complete_atm_payment_message));
                mTourRegistrationInfo.setVisaInfo(null);

                break;
            // Visa payment keeps the service-fee row as the layout defines it and leaves the
            // stored visa info in place.
            case 4://TOUR_PAYMENT_TYPE_VISA:

                mTvPaymentMethod.setText(getString(R.string.tour_registration_complete_visa_payment_message));

                break;
            case 5://TOUR_PAYMENT_TYPE_WELLAREN:

                vline_service_fee.setVisibility(View.GONE);
                lln_service_fee.setVisibility(View.GONE);

                mTvPaymentMethod.setText(getString(R.string.tour_registration_complete_wellaren_payment_message));
                mTourRegistrationInfo.setVisaInfo(null);
                break;
        }

        // The voucher row appears only for a non-zero voucher value.
        if (mTourRegistrationInfo.getVoucherValue() != 0) {
            mVLineVoucher.setVisibility(View.VISIBLE);
            mLlnVoucherPart.setVisibility(View.VISIBLE);
            // A PRICE voucher shows the formatted amount with the currency symbol directly after
            // it. Any other type is shown as a percentage cut to an int, so 12.5 becomes "12%".
            if (mTourRegistrationInfo.getVoucherType() == ConstantUtils.VoucherType.PRICE.ordinal()) {
                mTvVoucherValue.setText(CurrencyFormatter.convertDoubleToStringWithComma(mTourRegistrationInfo.getVoucherValue())
                        + mTourDetailInfo.getCurrency().getSymbol());
            } else {
                mTvVoucherValue.setText(((int) mTourRegistrationInfo.getVoucherValue()) + "%");
            }

        }
        // Without a departure date the field keeps its layout text.
        if (mTourDetailInfo.getDepartureDate() != null) {
            mTvDepartDate.setText(DateUtis.convertFullTimeOffsetToShowStringFormat(mTourDetailInfo.getDepartureDate()));
        }
        // The total is shown with a leading space and a space before the currency symbol.
        mTvTotal.setText(" " + CurrencyFormatter.convertDoubleToStringWithComma(total) + " " + mTourDetailInfo
                .getCurrency().getSymbol());
        // Shows or hides the surcharge row, using the same per-person surcharge sum that
        // calculateTotal adds.
        checkAdditionalFees();

        // The terms box starts ticked and accepted, so submitting is blocked only if the user
        // unticks it.
        mIvTerms.setActivated(true);
        mIsTermsAccepted = true;
    }

    /**
     * Adds every person's registration surcharges to the registration total, then takes off the
     * excess voucher value. That value is read as a percentage for PERCENT vouchers and as an
     * amount for all others. People whose surcharge list is null or empty add nothing.
     */
    private double calculateTotal() {
        // calculate
        double total = mTourRegistrationInfo.getTotal(); // origin total
        double totalSurcharge = 0;
        if (mTourRegistrationInfo.getVoucherType() == ConstantUtils.VoucherType.PERCENT.ordinal()) { // calculate
            // surcharge for percent voucher
            double percent = mTourRegistrationInfo.getExcessVoucherValue();
            for (PersonInfo person : mTourRegistrationInfo.getPersonInfos()) {
                if (person.getListRegistrationSurcharge() != null && person.getListRegistrationSurcharge()
                        .size() > 0) {
                    for (TourRegistrationSurcharge s : person.getListRegistrationSurcharge()) {
                        totalSurcharge += s.getTourSurcharge().getPrice();
                    }
                }
            }
            total += totalSurcharge;
            if (mTourRegistrationInfo.getExcessVoucherValue() > 0) {
                // In the percent branch the discount applies only to the summed surcharges, which
                // are then added to the original total. Example: total 1,000,000, surcharges
                // 200,000, percent 10 gives 1,000,000 + 200,000 - 20,000 = 1,180,000. When the
                // excess value is zero or less, the surcharges are added without a discount.
                total -= percent * totalSurcharge / 100;
            }
        } else {
            // In the fixed-amount branch the surcharges are added first. Example: total 1,000,000
            // plus surcharges 200,000 gives 1,200,000; an excess of 300,000 leaves 900,000.
            for (PersonInfo person : mTourRegistrationInfo.getPersonInfos()) {
                if (person.getListRegistrationSurcharge() != null && person.getListRegistrationSurcharge()
                        .size() > 0) {
                    for (TourRegistrationSurcharge s : person.getListRegistrationSurcharge()) {
                        total += s.getTourSurcharge().getPrice();
                    }
                }
            }
            if (mTourRegistrationInfo.getExcessVoucherValue() > 0) {
                // The result is clamped at zero. With 1,200,000 and an excess of 1,500,000 the
                // total becomes 0, not negative.
                if (total < mTourRegistrationInfo.getExcessVoucherValue()) {
                    total = 0;
                } else {
                    total -= mTourRegistrationInfo.getExcessVoucherValue();
                }
            }
        }

        return total;
    }

    /**
     * Builds the sentence from three string parts and makes the middle part open the terms dialog.
     */
    private void handleTextLink() {
        String term1 = getResources().getString(R.string.tour_registration_complete_terms_part_1);
        String term2 = getResources().getString(R.string.tour_registration_complete_terms_part_2);
        String term3 = getResources().getString(R.string.tour_registration_complete_terms_part_3);
        // The span offsets below are computed from term1.length() and term2.length(), so they
        // depend on the single-space separators used here.
        String allTerms = term1 + " " + term2 + " " + term3;
        SpannableString spannableString = new SpannableString(allTerms);
        CompanyInfo companyInfo = null;
        try {
            // Company info comes from SavedStore under "pref_company_info". A read failure is only
            // printed, and the fixed default address on the next line is used instead.
            companyInfo = (CompanyInfo) SavedStore.getObject("pref_company_info");
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String termsAndConditionsURL = companyInfo != null ? companyInfo.getTermsAndConditions() : "http://google.com.vn";
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The dialog reference is kept in mTermsAndConditionsDialog. It gets the terms URL
                // chosen when the text was built, not one read at click time.
                mTermsAndConditionsDialog = TermsAndConditionsDialog.showDialog(getFragmentManager(),
                        termsAndConditionsURL,
                        getString(R.string.sign_up_conditions));
            }
        };
        spannableString.setSpan(span, term1.length(), term1.length() + term2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This colour span ends one character later than the clickable and no-underline spans.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)),
                term1.length(), term1.length() + term2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(),
                term1.length(), term1.length() + term2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTerms.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        mTvTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Rebuilds the tour-level surcharge list, drops a short voucher code, serializes the whole
     * registration object and posts it. Which endpoint is used depends on whether the user signed
     * in without an account.
     */
    private void callTourRegistrationAPI() {
        Log.i(TAG, "callTourRegistrationAPI: ");
        // The old surcharge list is cleared first, so a second press of the button does not add
        // entries again.
        if (mTourRegistrationInfo.getTourRegistrationSurcharge() != null) {
            mTourRegistrationInfo.getTourRegistrationSurcharge().clear();
        }
        if (mTourDetailInfo.getTourSurcharges() != null) {
            List<TourRegistrationSurcharge> s = new ArrayList<>();
            // Only surcharges with a non-zero quantity go into the request, each carrying that
            // quantity as its total count. When the tour has no surcharge list, the cleared list
            // is left as is.
            for (int i = 0; i < mTourDetailInfo.getTourSurcharges().size(); i++) {
                TourSurcharge ss = mTourDetailInfo.getTourSurcharges().get(i);
                if (ss.getQuantity() != 0) {
                    TourRegistrationSurcharge s1 = new TourRegistrationSurcharge();
                    s1.setTourSurcharge(ss);
                    s1.setTotalCount(ss.getQuantity());
                    s.add(s1);
                }
            }
            mTourRegistrationInfo.setTourRegistrationSurcharge(s);
        }

        // Codes shorter than ten characters are set to null before serialization, and Gson leaves
        // null fields out of its output by default.
        if (mTourRegistrationInfo.getVoucherCode() != null && mTourRegistrationInfo.getVoucherCode().length() < 10) {
            mTourRegistrationInfo.setVoucherCode(null);
        }

        Gson gson = new Gson();
        String jsonData = gson.toJson(mTourRegistrationInfo);
        Logger.showLogI(TAG, jsonData);
        // The loading dialog is closed by the next onDataUpdated call or by onDestroyView.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
        // Users signed in without an account use the separate register URL. Both requests use the
        // same method name and TAG, so one response branch handles both.
        if (MainApplication.getMainApplication().isNoAccountUserLogin()) {
            HttpDataHelper.getInstance()
                    .executeJsonData(HttpURL.URL_REGISTER_TOUR_WITHOUT_LOGIN, HttpRequestType.POST, jsonData,
                            new HttpMethodParams(HttpMethod.REGISTER_TOUR, TAG));
        } else {
            HttpDataHelper.getInstance()
                    .executeJsonData(HttpURL.URL_REGISTER_TOUR, HttpRequestType.POST, jsonData,
                            new HttpMethodParams(HttpMethod.REGISTER_TOUR, TAG));
        }
    }

    /**
     * The sum here uses only per-person surcharges and leaves out the tour-level quantities built
     * in callTourRegistrationAPI.
     */
    private void checkAdditionalFees() {
        double totalSurcharge = 0;
        for (PersonInfo person : mTourRegistrationInfo.getPersonInfos()) {
            if (person.getListRegistrationSurcharge() != null && person.getListRegistrationSurcharge()
                    .size() > 0) {
                for (TourRegistrationSurcharge s : person.getListRegistrationSurcharge()) {
                    totalSurcharge += s.getTourSurcharge().getPrice();
                }
            }
        }
        // A zero or negative sum hides both the row and its divider line.
        if (totalSurcharge > 0) {
            mVLineSingleRoomSurcharge.setVisibility(View.VISIBLE);
            mLlnSingleRoomSurcharge.setVisibility(View.VISIBLE);
            mTvSingleRoomSurcharge.setText(CurrencyFormatter.convertDoubleToStringWithComma(totalSurcharge) + " " +
                    mTourDetailInfo.getCurrency().getSymbol());

        } else {
            mVLineSingleRoomSurcharge.setVisibility(View.GONE);
            mLlnSingleRoomSurcharge.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:

                // If the terms are not accepted, nothing is sent; an error dialog asks the user to
                // accept them.
                if (!mIsTermsAccepted) {
                    ErrorShowingDialog.showDialog(getFragmentManager(), getString(R.string
                            .tour_registrion_complete_terms_accepted_request));
                } else {
                    callTourRegistrationAPI();
                }
                break;
            case R.id.iv_terms:
                // Each tap flips the checkbox image, and the accepted flag follows its new state.
                mIvTerms.setActivated(!mIvTerms.isActivated());
                mIsTermsAccepted = mIvTerms.isActivated();
                break;
        }
    }

    /**
     * Handles both the register response and the order-status response. Failures show a dialog:
     * for registration it uses the result message, for other methods the error's description.
     */
    @Override
    public void onDataUpdated(HttpDataResult result) {
        // The loading dialog is closed before the tag check, so any response delivered to this
        // listener closes it, even one meant for another listener.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        if (!TAG.equals(result.getMethodParams().getTag())) {
            return;
        }
        HttpMethod methodName = result.getMethodParams().getMethodName();
        Log.i(TAG, "onDataUpdated: " + result.getData());

        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            if (methodName == HttpMethod.REGISTER_TOUR) {
                // On success the data is cast to TourRegistrationResuilt, and its registration id
                // is copied back onto the shared registration object.
                mTourRegistrationResuilt = (TourRegistrationResuilt) result.getData();
                if (mTourRegistrationResuilt != null) {
                    mTourRegistrationInfo.setTourRegistrationId(mTourRegistrationResuilt.getTourRegistrationId());
                    // Only cash and transfer registrations end with the thank-you dialog. One that
                    // comes back with a gateway page (ATM, Visa) is paid there; every other payment
                    // type returned by the server goes to the Wellaren SDK.
                    if (mTourRegistrationResuilt.getPaymentTypeId() == ConstantUtils.PaymentType.CASH.ordinal() ||
                            mTourRegistrationResuilt.getPaymentTypeId() == ConstantUtils.PaymentType.TRANSFER.ordinal()) {
                        ErrorShowingDialog.showSuccessDialog(getFragmentManager(), getResources().getString(R
                                .string.tour_registration_complete_thank_you), this);
                    } else if (!TextUtils.isEmpty(mTourRegistrationResuilt.getPaymentGatewayURL())) {
                        showPaymentWebView();
                    } else {
                        paymentWithWellaren();
                    }
                } else {
                    // A success with no data only shows a toast, and the screen stays open.
                    Toaster.showToast("null TourRegistrationResuilt");
                }
            } else if (methodName == HttpMethod.GET_QUERY_ORDER) {
                // The order-status answer from either payment path arrives here.
                QueryOrderInfo queryOrderInfo = (QueryOrderInfo) result.getData();
                if (queryOrderInfo != null) {
                    if (queryOrderInfo.getStatus() == 1) { // payment success
                        ErrorShowingDialog.showSuccessDialog(getFragmentManager(), getResources().getString(R.string
                                .tour_registration_complete_thank_you), this);
                    } else {
                        // A status other than 1 shows the server's description as a toast and
                        // stays on this screen.
                        Toaster.showToast(queryOrderInfo.getDescription());
                    }
                } else {
                    // A success with no order data is reported as a failed Wellaren payment.
                    ErrorShowingDialog.showDialog(getFragmentManager(), "Error Payment with Wellaren, please try again!");
                }
            }
        } else {
            if (methodName == HttpMethod.REGISTER_TOUR) {
                ErrorShowingDialog.showDialog(getFragmentManager(), result.getMessage());
            } else {
                ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
            }
        }
    }

    /**
     * Closing the thank-you dialog always leaves the booking flow, whether or not it was accepted.
     */
    @Override
    public void onClose(boolean isAccepted) {
        gotoMainView();
    }

    @Override
    public void onWellarenPaymentComplete(int resultCode, @NonNull ResponseObject responseObject) {
        // Only result code 0 triggers the order status check; any other code is ignored here. The
        // "%s" placeholder in the URL is filled with the Wellaren order id.
        if (resultCode == 0) {
            Log.e(TAG, "onWellarenPaymentComplete: " + responseObject.toString());
            String url = HttpURL.URL_CHECK_QUERY_ORDER_INFO.replace("%s", responseObject.getData().getOrderId());
            // The status answer comes back through onDataUpdated under GET_QUERY_ORDER, which the
            // tag check lets through.
            HttpDataHelper.getInstance()
                    .executeAppFormData(true, url, HttpRequestType.GET, null,
                            new HttpMethodParams(HttpMethod.GET_QUERY_ORDER, TAG));
        }
    }

    /**
     * Passes the server's registration result directly to the SDK with a default config. The SDK
     * reports back through onWellarenPaymentComplete, because this fragment implements its
     * listener.
     */
    private void paymentWithWellaren() {
        PaymentConfig configObject = PaymentConfig.newBuilder().build();
        WellarenPaymentSDK.pay(this, mTourRegistrationResuilt, configObject);
    }

    /**
     * Opens the gateway URL from the register response in a web view dialog. Closing it in any way
     * triggers an order-status query.
     */
    private void showPaymentWebView() {
        PaymentWebViewFragment dialog = PaymentWebViewFragment.showPaymentWebView(getContext(), mTourRegistrationResuilt
                .getPaymentGatewayURL(), new PaymentWebViewFragment.OnWebViewCloseListener() {

            @Override
            public void onClose(boolean isAccepted) {
                // The isAccepted flag is ignored; the server's order status decides the outcome.
                callAPIQueryOrder();
            }
        });
        // The dialog is shown through the base activity's fragment manager, not this fragment's.
        dialog.show(getBaseActivity().getFragmentManager(), "123PayWebView");
    }

    /**
     * Fills the "%s" placeholder with the transaction id from the register response. The Wellaren
     * path uses the SDK's order id for the same placeholder instead.
     */
    private void callAPIQueryOrder() {
        String urlQueryOrder = HttpURL.URL_CHECK_QUERY_ORDER_INFO.replace("%s", mTourRegistrationResuilt
                .getTransactionID());
        HttpDataHelper.getInstance()
                .executeAppFormData(true, urlQueryOrder, HttpRequestType.GET, null,
                        new HttpMethodParams(HttpMethod.GET_QUERY_ORDER, TAG));
    }

    /**
     * Clears the current tab's fragment stack, then pushes the home fragment for the tour-program
     * or hot-deal tab. On any other tab the stack is left empty.
     */
    private void gotoMainView() {
        mMainActivity.clearAllFragmentsInCurrentStack();
        if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.TOUR_PROGRAM_TAB) {
            mMainActivity.pushFragments(new TourProgramHomeFragment(), true);
        } else if (mMainActivity.getCurrentMenuOrTab() == BaseStackViewActivity.MenuTabType.HOT_DEAL) {
            mMainActivity.pushFragments(new HotDealFragment(), true);
        }
    }

}
