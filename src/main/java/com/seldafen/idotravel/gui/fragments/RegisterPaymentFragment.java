/*
 * Runs the payment step of a tour registration: the user picks a payment method, fills in address,
 * phone and other requests, and for some methods picks a bank before RegisterCompleteFragment is
 * pushed. onCreateView reuses a cached root view, and init hides every method tile, restores the
 * earlier choice and field texts from the TourRegistrationInfo instance, and wires the listeners.
 * A request for the allowed payment methods is then sent. Each select method writes the payment
 * type and bank id, toggles the tile states and shows the panel for that method. Bank lists are
 * reused when cached or requested, and onDataUpdated reveals tiles and draws the two bank columns.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldafen.android_libs.wigets.FontableButton;
import com.seldafen.android_libs.wigets.FontableEditText;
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
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.CustomImageWithBottomText;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.BankInfo;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.gui.models.PaymentType;
import com.seldafen.idotravel.gui.models.ResponseGetListBankInfo;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.listener.OnItemClickListener;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.ConstantUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.squareup.picasso.Picasso;
import com.throrinstudio.android.common.libs.validator.ValidatorException;
import com.throrinstudio.android.common.libs.validator.validator.PhoneValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to item clicks from the six payment tiles and to HTTP results from HttpDataHelper,
 * filtered by TAG.
 */
public class RegisterPaymentFragment extends BaseFragment implements OnItemClickListener, OnDataUpdateListener {

    /**
     * Serves both as the log tag and as the request tag that onDataUpdated compares, so responses
     * to other screens' requests are dropped.
     */
    private static final String TAG = "RegisterPaymentFragment";

    /**
     * Tiles for each payment method; exactly one is put in the selected state by each select
     * method, and the continue button branches on getIsSelected.
     */
    private CustomImageWithBottomText mCustomCash, mCustomTransfer, mCustomVisa, mCustomATM, mCustomZaloPay, mCustomWellaren;
    private EditText mEdAddress, mEdAnotherRequest, mEdPhoneNumber;
    /**
     * Panels shown per method: cash address, company transfer details, and the ATM/Visa bank area.
     */
    private LinearLayout mLoCash, mLoTransfer, mllAtmVisa;
    private View mVSpace;
    private FontableTextView mTvBankBrandName, mTvAccountNumber, mTvCompanyName;
    private Button mBtnContinue;

    private TourDetailInfo mDetailInfo;
    private CompanyInfo mCompanyInfo;
    private TourRegistrationInfo mTourRegistrationInfo;
    /**
     * Last bank the user tapped, whether its tap selected or deselected it; initBankItem compares
     * bank ids against it to restore selection after redraws.
     */
    private BankInfo bankOldSelectedItem;
    /**
     * Trimmed phone text from the last isPhoneNumberValid call.
     */
    private String mPhoneNumber;
    /**
     * llOldSelectedItem is the background row of bankOldSelectedItem, kept so a tap on another
     * bank can restyle the old row as unselected.
     */
    private LinearLayout llBank1, llBank2, llOldSelectedItem, llPhone;
    /**
     * lstVisa starts empty and lstAtm null; the select methods treat both states as "not loaded
     * yet". The Visa list is also used by ZaloPay and Wellaren.
     */
    private List<BankInfo> lstVisa = new ArrayList<>();
    private List<BankInfo> lstAtm;
    /**
     * Set once init has attached the text watchers; the root view is reused across onCreateView
     * calls, so without this flag each call would stack another watcher on the same fields.
     */
    private boolean mTextWatchersAdded;

    public void setDetailInfo(TourDetailInfo detailInfo) {
        mDetailInfo = detailInfo;
    }

    /**
     * Stores the detail info through the setter, not fragment arguments; it supplies the phone for
     * the call icon and is passed on to RegisterCompleteFragment.
     */
    public static RegisterPaymentFragment getInstance(TourDetailInfo detailInfo) {
        RegisterPaymentFragment fragment = new RegisterPaymentFragment();
        fragment.setDetailInfo(detailInfo);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in mRootView, so returning to this fragment keeps the same
        // widgets and their text; init still runs again on them.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_register_payment, container, false);
        }

        ActionBarLayout ablTitle = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        ablTitle.setImageForRight2(R.drawable.ic_phone);
        ablTitle.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                // Field texts are copied into the registration object before popping, so init can
                // refill the form if this screen is created again.
                saveInfoBeforeBack();
                mMainActivity.popFragments();
            }

            @Override
            public void onRightIcon2Clicked() {
                makeCall(mDetailInfo.getPhoneNumber());
            }
        });
        // init runs before the payment-method request so all tiles are hidden first and only those
        // named in the response become visible.
        init();
        callAPIGetPaymentMethod();
        return mRootView;
    }

    private void init() {
        mTourRegistrationInfo = TourRegistrationInfo.getInstance();
        mBtnContinue = (FontableButton) mRootView.findViewById(R.id.bt_continue);
        mVSpace = mRootView.findViewById(R.id.v_space);

        mTvCompanyName = (FontableTextView) mRootView.findViewById(R.id.tv_company_name);
        mTvAccountNumber = (FontableTextView) mRootView.findViewById(R.id.tv_account_number);
        mTvBankBrandName = (FontableTextView) mRootView.findViewById(R.id.tv_bank_brand_name);
        mEdAddress = (EditText) mRootView.findViewById(R.id.customInputBox_address);
        mEdAnotherRequest = (EditText) mRootView.findViewById(R.id.ed_another_request);
        mEdPhoneNumber = (EditText) mRootView.findViewById(R.id.ed_phonenumber);

        mCustomCash = (CustomImageWithBottomText) mRootView.findViewById(R.id.customImageWithText_cash);
        mCustomTransfer = (CustomImageWithBottomText) mRootView.findViewById(R.id.customImageWithText_transfer);
        mCustomVisa = (CustomImageWithBottomText) mRootView.findViewById(R.id.customImageWithText_visa);
        mCustomATM = (CustomImageWithBottomText) mRootView.findViewById(R.id.customImageWithText_atm);
        mCustomZaloPay = (CustomImageWithBottomText) mRootView.findViewById(R.id.customImageWithText_zaloPay);
        mCustomWellaren = (CustomImageWithBottomText) mRootView.findViewById(R.id.customImageWithText_wellaren);

        mLoCash = (LinearLayout) mRootView.findViewById(R.id.lln_cash);
        mLoTransfer = (LinearLayout) mRootView.findViewById(R.id.lln_bank_transfer);
        mllAtmVisa = (LinearLayout) mRootView.findViewById(R.id.ll_atm_visa);
        llBank1 = (LinearLayout) mRootView.findViewById(R.id.ll_bank1);
        llBank2 = (LinearLayout) mRootView.findViewById(R.id.ll_bank2);
        llPhone = (LinearLayout) mRootView.findViewById(R.id.ll_phone);
        // setMargins takes raw pixels, so both bank columns get 8 px on every side regardless of
        // screen density.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = 8;
        lp1.setMargins(margin, margin, margin, margin);
        llBank1.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(margin, margin, margin, margin);
        llBank2.setLayoutParams(lp2);
        // Every tile starts hidden; the GET_PAYMENT_METHOD branch of onDataUpdated makes the
        // allowed ones visible.
        mCustomCash.setVisibility(View.GONE);
        mCustomTransfer.setVisibility(View.GONE);
        mCustomVisa.setVisibility(View.GONE);
        mCustomATM.setVisibility(View.GONE);
        mCustomZaloPay.setVisibility(View.GONE);
        mCustomWellaren.setVisibility(View.GONE);

        initAction();

        // Restores the method saved as a ConstantUtils.PaymentType ordinal; any stored value not
        // matched here, including none set yet, falls back to cash.
        if (mTourRegistrationInfo.getPaymentType() == ConstantUtils.PaymentType.CASH.ordinal()) {
            selectCash();
        } else if (mTourRegistrationInfo.getPaymentType() == ConstantUtils.PaymentType.TRANSFER.ordinal()) {
            selectTransfer();
        } else if (mTourRegistrationInfo.getPaymentType() == ConstantUtils.PaymentType.ATM.ordinal()) {
            selectATM();
        } else if (mTourRegistrationInfo.getPaymentType() == ConstantUtils.PaymentType.VISA.ordinal()) {
            selectVisa();
        } else if (mTourRegistrationInfo.getPaymentType() == ConstantUtils.PaymentType.WELLAREN.ordinal()) {
            selectWellaren();
        } else {
            selectCash();
        }

        // Only non-empty stored values are written, so an empty stored value leaves whatever text
        // the reused view already holds.
        if (!TextUtils.isEmpty(mTourRegistrationInfo.getPayAddress())) {
            mEdAddress.setText(mTourRegistrationInfo.getPayAddress());
        }
        if (!TextUtils.isEmpty(mTourRegistrationInfo.getOtherRequests())) {
            mEdAnotherRequest.setText(mTourRegistrationInfo.getOtherRequests());
        }
        if (!TextUtils.isEmpty(mTourRegistrationInfo.getPhoneNumber())) {
            mEdPhoneNumber.setText(mTourRegistrationInfo.getPhoneNumber());
        }

        setupVisaDescription();
        // Address and other-request watchers are added once; the phone watcher in initAction uses
        // the same flag, which is set only after initAction has returned.
        if (!mTextWatchersAdded) {
            addTextChangedListener(mEdAddress);
            addTextChangedListener(mEdAnotherRequest);
            mTextWatchersAdded = true;
        }
    }

    private void initAction() {
        mCustomCash.setOnItemClickListener(this);
        mCustomTransfer.setOnItemClickListener(this);
        mCustomVisa.setOnItemClickListener(this);
        mCustomATM.setOnItemClickListener(this);
        mCustomZaloPay.setOnItemClickListener(this);
        mCustomWellaren.setOnItemClickListener(this);

        // The continue button validates according to the selected tile and pushes
        // RegisterCompleteFragment only when that tile's checks pass.
        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other requests are stored only when non-empty, so clearing the box leaves any
                // earlier stored value in place.
                if (!TextUtils.isEmpty(mEdAnotherRequest.getText().toString().trim())) {
                    mTourRegistrationInfo.setOtherRequests(mEdAnotherRequest.getText().toString().trim());
                }
                // Visa needs a valid phone. Cash needs an address and a valid phone. ZaloPay and
                // Wellaren need neither.
                if (mCustomVisa.getIsSelected()) {
                    if (isPhoneNumberValid()) {
                        mMainActivity.pushFragments(RegisterCompleteFragment.getInstance(mDetailInfo), true);
                    }
                } else if (mCustomCash.getIsSelected()) {

                    if (TextUtils.isEmpty(mEdAddress.getText().toString().trim())) {
                        CommonUtils.showError(mEdAddress, R.drawable.shape_edit_text_visa_error,
                                getResources().getColor(R.color.tour_registration_selected),
                                getResources().getString(R.string.tour_registration_payment_enter_delivery_money_address));
                        if (mEdAddress.hasFocus())
                            mEdAddress.clearFocus();

                        // Called for its side effect so the phone error shows together with the
                        // address error; its result is ignored because the address already failed.
                        isPhoneNumberValid();

                    } else {
                        mTourRegistrationInfo.setPayAddress(mEdAddress.getText().toString().trim());
                        if (isPhoneNumberValid()) {
                            mMainActivity.pushFragments(RegisterCompleteFragment.getInstance(mDetailInfo), true);
                        }

                    }
                } else if (mCustomZaloPay.getIsSelected()) {
                    // ZaloPay needs no phone or address, so both are blanked in the registration
                    // object after the next screen is pushed.
                    mMainActivity.pushFragments(RegisterCompleteFragment.getInstance(mDetailInfo), true);
                    mTourRegistrationInfo.setPhoneNumber("");
                    mTourRegistrationInfo.setPayAddress("");

                } else if (mCustomWellaren.getIsSelected()) {
                    mMainActivity.pushFragments(RegisterCompleteFragment.getInstance(mDetailInfo), true);
                    mTourRegistrationInfo.setPhoneNumber("");
                    mTourRegistrationInfo.setPayAddress("");
                } else if (isPhoneNumberValid()) {
                    mMainActivity.pushFragments(RegisterCompleteFragment.getInstance(mDetailInfo), true);
                }
            }
        });

        mEdAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus an empty address box is drawn with the normal background and
                // hint text, replacing any error look; a filled box gets its cursor moved to the
                // end.
                if (hasFocus) {

                    EditText etAriAddress = (EditText) v;
                    if (TextUtils.isEmpty(etAriAddress.getText().toString().trim())) {
                        CommonUtils.showError(mEdAddress, R.drawable.shape_edit_text_visa_normal,
                                getResources().getColor(R.color.payment_visa_edit_hint),
                                getResources().getString(R.string.tour_registration_payment_delivery_money_address));

                    } else {
                        mEdAddress.setSelection(etAriAddress.getText().toString().length());
                    }
                }
            }
        });
        mEdAnotherRequest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText etAnotherRequest = (EditText) v;

                // Runs on both gaining and losing focus: whitespace-only text is cleared and the
                // hint reset, otherwise the cursor goes to the end.
                if (TextUtils.isEmpty(etAnotherRequest.getText().toString().trim())) {
                    etAnotherRequest.getText().clear();
                    etAnotherRequest.setHint(getResources().getString(R.string.tour_registration_payment_other_request));

                } else {
                    etAnotherRequest.setSelection(etAnotherRequest.getText().toString().length());
                }
            }
        });
        mEdPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b) {
                    EditText edPhoneNumber = (EditText) v;
                    if (TextUtils.isEmpty(edPhoneNumber.getText().toString().trim())) {
                        CommonUtils.showError(mEdPhoneNumber, R.drawable.shape_edit_text_visa_normal,
                                getResources().getColor(R.color.payment_visa_edit_hint),
                                getResources().getString(R.string.tour_registration_phone_number));

                    } else {
                        // Places the cursor using the length of the stored phone number, which the
                        // phone watcher keeps equal to the trimmed field text.
                        mEdPhoneNumber.setSelection((mTourRegistrationInfo.getPhoneNumber() == null ? "" : mTourRegistrationInfo.getPhoneNumber()).length());
                    }
                }
            }
        });
        // setOnFocusChangeListener replaces earlier listeners, but addTextChangedListener adds one
        // more each time, so only this call needs the guard.
        if (!mTextWatchersAdded)
        mEdPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the registration object in sync on every edit: whitespace-only input is
                // cleared and stored as an empty string, anything else is stored trimmed.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    mEdPhoneNumber.getText().clear();
                    mTourRegistrationInfo.setPhoneNumber("");
                } else {
                    mTourRegistrationInfo.setPhoneNumber(editable.toString().trim());
                }
            }
        });
    }

    /**
     * Copies the trimmed contents of the three fields into the registration object for restoring
     * later.
     */
    private void saveInfoBeforeBack() {
        mTourRegistrationInfo.setPayAddress(getText(mEdAddress));
        mTourRegistrationInfo.setPhoneNumber(getText(mEdPhoneNumber));
        mTourRegistrationInfo.setOtherRequests(getText(mEdAnotherRequest));
    }

    private String getText(EditText editText) {
        return editText.getText().toString().trim() != null && editText.getText().toString() != "" ? editText.getText().toString().trim() : null;
    }

    private void initEditTextListener(FontableEditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * Returns true only when the phone is non-empty and passes PhoneValidator, storing it in that
     * case; an empty or rejected number shows an error on the field and yields false.
     */
    private boolean isPhoneNumberValid() {
        mPhoneNumber = mEdPhoneNumber.getText().toString().trim();
        boolean valueReturn = false;
        if (TextUtils.isEmpty(mPhoneNumber)) {
            CommonUtils.showError(mEdPhoneNumber, R.drawable.shape_edit_text_visa_error,
                    getResources().getColor(R.color.tour_registration_selected),
                    getResources().getString(R.string.tour_registration_phone_number));
            // Focus is dropped after showing the error so the phone focus listener, which resets
            // the look only on gaining focus, runs again when the user taps back in.
            mEdPhoneNumber.clearFocus();
        } else {
            PhoneValidator phoneValidator = new PhoneValidator(getContext());
            try {
                if (!phoneValidator.isValid(mPhoneNumber)) {
                    CommonUtils.showError(mEdPhoneNumber, R.drawable.shape_edit_text_visa_error,
                            getResources().getColor(R.color.tour_registration_selected),
                            getResources().getString(R.string.invalid_phone_number));
                } else {
                    mTourRegistrationInfo.setPhoneNumber(mPhoneNumber);
                    valueReturn = true;
                }
                mEdPhoneNumber.clearFocus();
            } catch (ValidatorException e) {
                // A ValidatorException from the check is treated as a pass, and focus is left on
                // the field because the clearFocus call above is skipped.
                valueReturn = true;
                e.printStackTrace();
            }

        }
        return valueReturn;
    }

    /**
     * Whitespace-only input is cleared so the field is truly empty and shows its hint.
     */
    private void addTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    editText.getText().clear();
                }
            }
        });
    }

    private void setupVisaDescription() {
        TextView tvDescriptionVisa = (TextView) mRootView.findViewById(R.id.tv_payment_visa_description);
        tvDescriptionVisa.setText(getString(R.string.tour_registration_payment_visa_description_1));
    }

    /**
     * Bank id 0 is the value used for no bank chosen; cash and transfer reset it because they
     * involve no bank pick.
     */
    private void selectCash() {
        mTourRegistrationInfo.setPaymentType(ConstantUtils.PaymentType.CASH.ordinal());
        mTourRegistrationInfo.setBankId(0);
        mCustomCash.selectedState();
        mCustomVisa.unSelectedState();
        mCustomTransfer.unSelectedState();
        mCustomATM.unSelectedState();
        mCustomZaloPay.unSelectedState();
        mCustomWellaren.unSelectedState();
        mLoCash.setVisibility(View.VISIBLE);
        mLoTransfer.setVisibility(View.GONE);
        mVSpace.setVisibility(View.GONE);
        mllAtmVisa.setVisibility(View.GONE);
        // Phone row is visible for cash, transfer, ATM and Visa, matching the continue checks that
        // need a phone for those methods.
        llPhone.setVisibility(View.VISIBLE);
    }

    private void selectTransfer() {
        mTourRegistrationInfo.setPaymentType(ConstantUtils.PaymentType.TRANSFER.ordinal());
        mTourRegistrationInfo.setBankId(0);
        mCustomTransfer.selectedState();
        mCustomVisa.unSelectedState();
        mCustomCash.unSelectedState();
        mCustomATM.unSelectedState();
        mCustomZaloPay.unSelectedState();
        mCustomWellaren.unSelectedState();
        mLoCash.setVisibility(View.GONE);
        mLoTransfer.setVisibility(View.VISIBLE);
        mVSpace.setVisibility(View.GONE);
        mllAtmVisa.setVisibility(View.GONE);
        llPhone.setVisibility(View.VISIBLE);
        // Fills the transfer panel with the company's bank account details each time transfer is
        // chosen.
        updateUI();
    }

    /**
     * The bank id is kept here, so a bank picked earlier survives switching back to ATM.
     */
    private void selectATM() {
        mTourRegistrationInfo.setPaymentType(ConstantUtils.PaymentType.ATM.ordinal());

        mCustomVisa.unSelectedState();
        mCustomCash.unSelectedState();
        mCustomTransfer.unSelectedState();
        mCustomATM.selectedState();
        mCustomZaloPay.unSelectedState();
        mCustomWellaren.unSelectedState();

        mLoTransfer.setVisibility(View.GONE);
        mLoCash.setVisibility(View.GONE);
        mVSpace.setVisibility(View.GONE);

        mllAtmVisa.setVisibility(View.VISIBLE);
        llPhone.setVisibility(View.VISIBLE);
        // A cached non-empty ATM list is drawn at once; a null or empty list triggers a request
        // whose result onDataUpdated draws.
        if (lstAtm != null && lstAtm.size() > 0) {
            setupListBank(lstAtm);
        } else callAPIGetListBankForATM();
    }

    private void selectVisa() {
        mTourRegistrationInfo.setPaymentType(ConstantUtils.PaymentType.VISA.ordinal());
        mCustomVisa.selectedState();
        mCustomCash.unSelectedState();
        mCustomTransfer.unSelectedState();
        mCustomATM.unSelectedState();
        mCustomZaloPay.unSelectedState();
        mCustomWellaren.unSelectedState();

        mLoTransfer.setVisibility(View.GONE);
        mLoCash.setVisibility(View.GONE);
        // Unlike ATM, the Visa layout shows the spacer view above the bank area.
        mVSpace.setVisibility(View.VISIBLE);

        mllAtmVisa.setVisibility(View.VISIBLE);
        llPhone.setVisibility(View.VISIBLE);
        // lstVisa starts as an empty list, so the first Visa selection always requests it.
        if (lstVisa != null && lstVisa.size() > 0) {
            setupListBank(lstVisa);
        } else
            callAPIGetListBankForVisa();

    }

    /**
     * Hides the phone row and the bank area, in line with the continue button, which asks ZaloPay
     * for neither phone nor address.
     */
    private void selectZaloPay() {
        mCustomZaloPay.selectedState();
        mCustomWellaren.unSelectedState();
        mCustomVisa.unSelectedState();
        mCustomCash.unSelectedState();
        mCustomTransfer.unSelectedState();
        mCustomATM.unSelectedState();
        mCustomWellaren.unSelectedState();

        mLoTransfer.setVisibility(View.GONE);
        mLoCash.setVisibility(View.GONE);
        mVSpace.setVisibility(View.VISIBLE);

        mllAtmVisa.setVisibility(View.GONE);
        llPhone.setVisibility(View.GONE);
        if (lstVisa != null && lstVisa.size() > 0) {
            setupListBank(lstVisa);
        } else
            callAPIGetListBankForVisa();
    }

    /**
     * Like ZaloPay it hides phone and bank area yet still loads the Visa list into the bank
     * columns.
     */
    private void selectWellaren() {
        mTourRegistrationInfo.setPaymentType(ConstantUtils.PaymentType.WELLAREN.ordinal());
        mCustomWellaren.selectedState();
        mCustomZaloPay.unSelectedState();
        mCustomVisa.unSelectedState();
        mCustomCash.unSelectedState();
        mCustomTransfer.unSelectedState();
        mCustomATM.unSelectedState();

        mLoTransfer.setVisibility(View.GONE);
        mLoCash.setVisibility(View.GONE);
        mVSpace.setVisibility(View.GONE);

        mllAtmVisa.setVisibility(View.GONE);
        llPhone.setVisibility(View.GONE);
        if (lstVisa != null && lstVisa.size() > 0) {
            setupListBank(lstVisa);
        } else
            callAPIGetListBankForVisa();
    }

    @Override
    public void onItemClicked(View view, int position) {
        // Dispatches by the clicked tile's view id; the position argument is not used.
        switch (view.getId()) {
            case R.id.customImageWithText_cash:
                selectCash();
                break;
            case R.id.customImageWithText_transfer:
                selectTransfer();
                break;
            case R.id.customImageWithText_atm:
                selectATM();
                break;
            case R.id.customImageWithText_visa:
                selectVisa();
                break;
            case R.id.customImageWithText_zaloPay:
                selectZaloPay();
                break;
            case R.id.customImageWithText_wellaren:
                selectWellaren();
                break;

            default:
                break;
        }
    }

    // setup company
    private void updateUI() {
        try {
            // Company info is read from SavedStore under this key; the text views are filled only
            // when a bank account is present, and a read IOException is only printed.
            mCompanyInfo = (CompanyInfo) SavedStore.getObject("pref_company_info");
            if (mCompanyInfo.getBankAccount() != null) {
                mTvBankBrandName.setText(mCompanyInfo.getBankAccount().getBank());
                mTvCompanyName.setText(mCompanyInfo.getBankAccount().getName());
                mTvAccountNumber.setText(mCompanyInfo.getBankAccount().getAccountNo());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void callAPIGetPaymentMethod() {
        // The response comes back through onDataUpdated as a GET_PAYMENT_METHOD result carrying
        // TAG.
        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_GET_PAYMENT_METHOD, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_PAYMENT_METHOD, TAG));
    }

    private void callAPIGetListBankForATM() {

        // The ATM and Visa bank lists use separate URLs and method names, so onDataUpdated can
        // store each in its own field.
        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_GET_LIST_BANK_INFO_ATM, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_LIST_BANK_INFO_ATM, TAG));
    }

    private void callAPIGetListBankForVisa() {

        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_GET_LIST_BANK_INFO_VISA, HttpRequestType.GET,
                null, new HttpMethodParams(HttpMethod.GET_LIST_BANK_INFO_VISA, TAG));
    }

    @Override
    public void onDataUpdated(HttpDataResult result) {
        // Results tagged for other listeners are ignored before any casting of result data.
        if (!TAG.equals(result.getMethodParams().getTag()))
            return;
        HttpMethod methodName = result.getMethodParams().getMethodName();
        if (result.getStatus() == HttpAPIStatus.SUCCESS) {
            switch (methodName) {
                case GET_LIST_BANK_INFO_ATM: {
                    ResponseGetListBankInfo data = (ResponseGetListBankInfo) result.getData();
                    // The ATM list is cached even when not drawn, so a later selectATM can reuse
                    // it without a new request.
                    lstAtm = data.getItems();
                    // Drawing is skipped when the Visa tile is selected, so a late ATM response
                    // cannot replace the Visa banks on screen.
                    if (lstAtm != null && lstAtm.size() > 0 && !mCustomVisa.getIsSelected())
                        setupListBank(lstAtm);
                    break;
                }
                case GET_LIST_BANK_INFO_VISA: {
                    ResponseGetListBankInfo data = (ResponseGetListBankInfo) result.getData();
                    lstVisa = data.getItems();
                    // The Visa list is drawn unless ATM is selected, which also covers ZaloPay and
                    // Wellaren that share this list.
                    if (lstVisa != null && lstVisa.size() > 0 && !mCustomATM.getIsSelected())
                        setupListBank(lstVisa);
                    break;
                }
                case GET_PAYMENT_METHOD:
                    try {
                        // The data is turned back into text and parsed as JSON; its Items array is
                        // then mapped by Gson onto PaymentType objects.
                        JSONObject jsonObject = new JSONObject(result.getData().toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("Items");

                        List<PaymentType> paymentTypeList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PaymentType>>() {
                        }.getType());
                        // Each id matching a PaymentTypeMethod value reveals one tile, with LOCAL
                        // mapped to the ATM tile; ids with no branch are ignored, and ZaloPay has
                        // no branch, so its tile stays hidden.
                        for (int i = 0; i < paymentTypeList.size(); i++) {
                            PaymentType paymentType = paymentTypeList.get(i);
                            if (paymentType.getPaymentTypeId() == ConstantUtils.PaymentTypeMethod.CASH.getValue()) {
                                mCustomCash.setVisibility(View.VISIBLE);
                            } else if (paymentType.getPaymentTypeId() == ConstantUtils.PaymentTypeMethod.TRANSFER.getValue()) {
                                mCustomTransfer.setVisibility(View.VISIBLE);
                            } else if (paymentType.getPaymentTypeId() == ConstantUtils.PaymentTypeMethod.LOCAL.getValue()) {
                                mCustomATM.setVisibility(View.VISIBLE);
                            } else if (paymentType.getPaymentTypeId() == ConstantUtils.PaymentTypeMethod.VISA.getValue()) {
                                mCustomVisa.setVisibility(View.VISIBLE);
                            } else if (paymentType.getPaymentTypeId() == ConstantUtils.PaymentTypeMethod.WELLAREN.getValue()) {
                                mCustomWellaren.setVisibility(View.VISIBLE);
                            }

                        }
                        Log.e(TAG, "onDataUpdated:paymentTypeList " + paymentTypeList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any failed request, whatever its method, shows the server's error description in a
            // dialog.
            ErrorShowingDialog.showDialog(getFragmentManager(), result.getError().getDescription());
            Logger.showLogD(TAG, "ERROR ===> " + result.getError().getError());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Clears both columns and deals banks alternately: even indexes go to llBank1 and odd ones to
     * llBank2, so five banks give three in the first column and two in the second.
     */
    private void setupListBank(List<BankInfo> lstBank) {
        llBank1.removeAllViews();
        llBank2.removeAllViews();
        for (int i = 0; i < lstBank.size(); i++) {
            if (i % 2 == 0)
                llBank1.addView(initBankItem(lstBank.get(i)));
            else llBank2.addView(initBankItem(lstBank.get(i)));
        }
    }

    /**
     * Inflates one bank tile with logo, name and a background that reflects the bank's selected
     * flag, and attaches the tap handler that toggles the selection.
     */
    private View initBankItem(final BankInfo bank) {
        View bankView = LayoutInflater.from(getContext()).inflate(R.layout.item_bank_info, null);
        ImageView ivBankLogo = (ImageView) bankView.findViewById(R.id.iv_bank_logo);
        TextView tvName = (TextView) bankView.findViewById(R.id.tv_bank_info_name);
        final LinearLayout llItemSelected = (LinearLayout) bankView.findViewById(R.id.ll_item_selected);
        // When the tile being built has the same id as the last tapped bank, it takes that bank's
        // selected flag and becomes the tracked row, so selection survives a redraw with fresh
        // objects.
        if (bankOldSelectedItem != null) {
            if (bankOldSelectedItem.getBankId() == bank.getBankId()) {
                bank.setSelected(bankOldSelectedItem.isSelected());
                llOldSelectedItem = llItemSelected;
            }

        }
        // With no logo URL the loading drawable is shown as a fixed image; with one, Picasso shows
        // the same drawable while loading and on failure.
        if (!TextUtils.isEmpty(bank.getLogoURL()))
            Picasso.with(getContext()).load(bank.getLogoURL())
                    .placeholder(R.drawable.ic_loading_circle)
                    .error(R.drawable.ic_loading_circle)
                    .into(ivBankLogo);
        else ivBankLogo.setImageResource(R.drawable.ic_loading_circle);
        tvName.setText(bank.getName());
        if (bank.isSelected())
            llItemSelected.setBackgroundResource(R.drawable.shape_selected_bank_item_background);
        else
            llItemSelected.setBackgroundResource(R.drawable.shape_nomal_bank_item_background);
        bankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a different bank first restyles the previously tracked row and clears
                // its flag, so two banks are not both shown selected.
                if (bankOldSelectedItem != null
                        && bankOldSelectedItem.getBankId() != bank.getBankId()) {
                    if (llOldSelectedItem != null && bankOldSelectedItem.isSelected()) {
                        llOldSelectedItem.setBackgroundResource(R.drawable.shape_nomal_bank_item_background);
                        bankOldSelectedItem.setSelected(false);
                    }
                }
                // Tapping the selected bank again deselects it and resets the bank id to 0;
                // otherwise the tapped bank becomes selected and its id is stored.
                if (bank.isSelected()) {
                    bank.setSelected(false);
                    llItemSelected.setBackgroundResource(R.drawable.shape_nomal_bank_item_background);
                    mTourRegistrationInfo.setBankId(0);
                } else {
                    bank.setSelected(true);
                    llItemSelected.setBackgroundResource(R.drawable.shape_selected_bank_item_background);
                    mTourRegistrationInfo.setBankId(bank.getBankId());
                }
                // The tapped bank and its row become the tracked pair regardless of whether this
                // tap selected or deselected it.
                bankOldSelectedItem = bank;
                llOldSelectedItem = llItemSelected;
            }
        });
        return bankView;
    }
}
