/*
 * Collects card holder, card number, expiry and CVV for a tour booking, checks them when Continue
 * is tapped, and posts them to the add-credit-card endpoint; a successful reply opens the
 * registration-complete screen. Every text change is copied into the VisaCardInfo held by the
 * TourRegistrationInfo singleton, and initDataIfHaveBefore copies it back, so entered values
 * outlive this view. Each field carries two view tags: the plain tag holds its last saved text,
 * and the key_info tag holds a Boolean error flag. On Continue, saveEditTextState saves the text
 * of unflagged fields, then isValid lets setErrorHighLight flag, clear and redecorate bad fields.
 * The next focus gain on a flagged field runs setNormalEditText, which puts the saved text back
 * and resets the look.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.seldafen.android_libs.wigets.FontableButton;
import com.seldafen.android_libs.wigets.FontableEditText;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.CreditCard;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.tools.ViewUtils;
import com.throrinstudio.android.common.libs.validator.ValidatorException;
import com.throrinstudio.android.common.libs.validator.validator.NumberValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the Continue button is routed through onClick; the HTTP reply arrives later through
 * onDataUpdated.
 */
public class PaymentVisaFirstScreen extends BaseFragment implements View.OnClickListener {

    /**
     * Also sent with the HTTP method params when the card request is made.
     */
    public static final String TAG = "PaymentVisaFirstScreen";

    private ActionBarLayout mActionBarLayout;

    private FontableButton mBtContinue;

    private FontableEditText mEdCardHolder, mEdCardNumber, mEdDateExpire, mEdCvv;

    private CreditCard mCreditCard;

    /**
     * Set by getInstance and later handed to RegisterCompleteFragment on success.
     */
    private TourDetailInfo mTourDetailInfo;
    /**
     * Selects which of the four edit texts the shared helpers act on.
     */
    private enum InputFieldType {
        CARD_HOLDER,
        CARD_NUMBER,
        EXPIRE_DATE,
        CVV
    }

    /**
     * Picks which error string setErrorHighLight puts in the hint.
     */
    private enum InputErrorType {
        EMPTY,
        WRONG_FORMAT
    }

    /**
     * The tour info goes into a field through the setter, not into the arguments Bundle.
     */
    public static PaymentVisaFirstScreen getInstance(TourDetailInfo _tourDetailInfo) {
        PaymentVisaFirstScreen _alertFragment = new PaymentVisaFirstScreen();
        _alertFragment.setTourDetailInfo(_tourDetailInfo);
        return _alertFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // mRootView is kept across view recreation, so a returning view keeps its text and both
        // tags; this flag records whether it was just inflated.
        final boolean isNewView = mRootView == null;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_visacard, container,
                    false);
        }

        // init action bar
        mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        mActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                mMainActivity.popFragments();
            }
        });

        // init content layout
        mBtContinue = (FontableButton) mRootView.findViewById(R.id.payment_visa_bt_continue);
        mEdCardHolder = (FontableEditText) mRootView.findViewById(R.id.payment_visa_edt_card_hoder);
        mEdCardNumber = (FontableEditText) mRootView.findViewById(R.id.payment_visa_edt_card_number);
        mEdDateExpire = (FontableEditText) mRootView.findViewById(R.id.payment_visa_edt_date_expires);
        mEdCvv = (FontableEditText) mRootView.findViewById(R.id.payment_visa_edt_cvv_number);

        // init event listener
        mBtContinue.setOnClickListener(this);
        // Listeners and initial tags are set only on first inflation. addTextChangedListener adds
        // rather than replaces, so repeating it would stack watchers, and initEditTextListener
        // would also reset the saved text and error flags.
        if (isNewView) {
            initEditTextListener(mEdCardHolder, InputFieldType.CARD_HOLDER);
            initEditTextListener(mEdCardNumber, InputFieldType.CARD_NUMBER);
            initEditTextListener(mEdDateExpire, InputFieldType.EXPIRE_DATE);
            initEditTextListener(mEdCvv, InputFieldType.CVV);
        }

        // Reapplied on every view creation, reused or not.
        initInputText();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the soft input mode on the host activity's window, not just on this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs after onCreateView, so the fields exist. Each setText fires the field's watcher,
        // which writes the same value back into VisaCardInfo.
        initDataIfHaveBefore();
    }

    private void initDataIfHaveBefore() {
        final TourRegistrationInfo.VisaCardInfo visaCardInfo = TourRegistrationInfo.getInstance().getVisaCardInfo();
        // VisaCardInfo stays null until a first keystroke creates it. Empty values are skipped so
        // those fields keep their hints.
        if(visaCardInfo != null) {
            if(!TextUtils.isEmpty(visaCardInfo.getCardHolder())) {
                mEdCardHolder.setText(visaCardInfo.getCardHolder());
            }

            if(!TextUtils.isEmpty(visaCardInfo.getCardNumber())) {
                mEdCardNumber.setText(visaCardInfo.getCardNumber());
            }

            if(!TextUtils.isEmpty(visaCardInfo.getExpireDate())) {
                mEdDateExpire.setText(visaCardInfo.getExpireDate());
            }

            if(!TextUtils.isEmpty(visaCardInfo.getCvvNumber())) {
                mEdCvv.setText(visaCardInfo.getCvvNumber());
            }
        }
    }

    private void initInputText() {
        mEdCardNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        mEdDateExpire.setMaxLines(1);
        mEdDateExpire.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void callAddCreditCardAPI() {
        // Called only after isValid returned true, which guarantees the expiry splits into exactly
        // two numeric parts.
        final Map<String, String> map = getCreditCardParams();
        final HttpMethodParams methodParams = new HttpMethodParams(HttpMethod.ADD_CREDIT_CARD, TAG);
        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_ADD_CREDIT_CARD, HttpRequestType.POST, map, methodParams);
    }

    private Map<String, String> getCreditCardParams() {
        final Map<String, String> map = new HashMap<>();
        // For "12/25" this gives ExpireMonth "12" and ExpireYear "25". Indexing [1] needs the
        // slash that isValid checked for.
        final String[] monthAndYear = mEdDateExpire.getText().toString().split("/");
        final String expireMonth = monthAndYear[0];
        final String expireYear = monthAndYear[1];

        map.put("FullName", mEdCardHolder.getText().toString());
        map.put("CardNo", mEdCardNumber.getText().toString());
        map.put("ExpireMonth", expireMonth);
        map.put("ExpireYear", expireYear);
        map.put("CVV", mEdCvv.getText().toString());

        return map;
    }

    private void initEditTextListener(final FontableEditText editText, final InputFieldType fieldType) {

        // Both tags must be set before any validation, because saveEditTextState, isValid and
        // setNormalEditText call toString on them. The initial state is empty saved text and no
        // error.
        editText.setTag("");
        editText.setTag(R.integer.key_info, Boolean.valueOf(false));

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                // Focusability is re-enabled on every focus change, gained or lost.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                if (focused) {
                    // A flagged field is cleared and shows its error in the hint. Gaining focus
                    // restores its saved text and normal style before the keyboard opens.
                    if(Boolean.valueOf(editText.getTag(R.integer.key_info).toString())){
                        setNormalEditText(fieldType);
                    }
                    ViewUtils.showKeyboard(editText);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including the clear in setErrorHighLight and the restore
                // in setNormalEditText. VisaCardInfo therefore briefly holds an empty value for a
                // flagged field until it is focused again.
                saveEnteredInfoWithType(fieldType);
            }
        });
    }

    /**
     * Fields already flagged are skipped: their text was cleared when flagged, and saving it would
     * overwrite the kept input with "".
     */
    private void saveEditTextState() {
        if(!Boolean.valueOf(mEdCardHolder.getTag(R.integer.key_info).toString())){
            mEdCardHolder.setTag(mEdCardHolder.getText().toString());
        }

        if(!Boolean.valueOf(mEdCardNumber.getTag(R.integer.key_info).toString())){
            mEdCardNumber.setTag(mEdCardNumber.getText().toString());
        }

        if(!Boolean.valueOf(mEdDateExpire.getTag(R.integer.key_info).toString())){
            mEdDateExpire.setTag(mEdDateExpire.getText().toString());
        }

        if(!Boolean.valueOf(mEdCvv.getTag(R.integer.key_info).toString())){
            mEdCvv.setTag(mEdCvv.getText().toString());
        }
    }

    /**
     * Undoes setErrorHighLight for one field: clears the flag, puts back the text from the plain
     * tag, and resets hint colour, background and hint text.
     */
    private void setNormalEditText(InputFieldType fieldType){
        switch (fieldType) {
            case CARD_HOLDER:
                mEdCardHolder.setTag(R.integer.key_info, Boolean.valueOf(false));
                // For example, a card number "41111" rejected as too short was saved by
                // saveEditTextState; focusing the field brings "41111" back for editing.
                mEdCardHolder.setText(mEdCardHolder.getTag().toString());

                mEdCardHolder.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_hint));
                mEdCardHolder.setBackgroundResource(R.drawable.shape_edit_text_visa_normal);
                mEdCardHolder.setHintText(getResources().getString(R.string.payment_visa_holder_name));
                break;
            case CARD_NUMBER:
                mEdCardNumber.setTag(R.integer.key_info, Boolean.valueOf(false));
                mEdCardNumber.setText(mEdCardNumber.getTag().toString());

                mEdCardNumber.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_hint));
                mEdCardNumber.setBackgroundResource(R.drawable.shape_edit_text_visa_normal);
                mEdCardNumber.setHintText(getString(R.string.payment_visa_card_number));
                break;
            case EXPIRE_DATE:
                mEdDateExpire.setTag(R.integer.key_info, Boolean.valueOf(false));
                mEdDateExpire.setText(mEdDateExpire.getTag().toString());

                mEdDateExpire.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_hint));
                mEdDateExpire.setBackgroundResource(R.drawable.shape_edit_text_visa_normal);
                mEdDateExpire.setHintText(getResources().getString(R.string.payment_visa_date_expires));
                break;
            case CVV:
                mEdCvv.setTag(R.integer.key_info, Boolean.valueOf(false));
                mEdCvv.setText(mEdCvv.getTag().toString());

                mEdCvv.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_hint));
                mEdCvv.setBackgroundResource(R.drawable.shape_edit_text_visa_normal);
                mEdCvv.setHintText(getResources().getString(R.string.payment_visa_cvv_number));
                break;
        }
    }

    /**
     * Sets the field's error flag and clears its text, then shows the error message as a red hint
     * on the error background. The rejected input survives only in the plain tag.
     */
    private void setErrorHighLight(InputFieldType fieldType, InputErrorType errorType) {
        switch (fieldType) {
            case CARD_HOLDER:
                mEdCardHolder.setTag(R.integer.key_info, Boolean.valueOf(true));
                mEdCardHolder.getText().clear();

                mEdCardHolder.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_text_error));
                mEdCardHolder.setBackgroundResource(R.drawable.shape_edit_text_visa_error);
                if(errorType == InputErrorType.EMPTY) {

                    mEdCardHolder.setHintText(getResources().getString(R.string.payment_visa_card_holder_empty));

                } else if(errorType == InputErrorType.WRONG_FORMAT){

                    mEdCardHolder.setHintText(getResources().getString(R.string.payment_visa_card_holder_wrong));

                }
                break;
            case CARD_NUMBER:
                mEdCardNumber.setTag(R.integer.key_info, Boolean.valueOf(true));
                mEdCardNumber.getText().clear();

                mEdCardNumber.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_text_error));
                mEdCardNumber.setBackgroundResource(R.drawable.shape_edit_text_visa_error);
                if(errorType == InputErrorType.EMPTY) {

                    mEdCardNumber.setHintText(getResources().getString(R.string.payment_visa_card_number_empty));

                } else if(errorType == InputErrorType.WRONG_FORMAT){

                    mEdCardNumber.setHintText(getResources().getString(R.string.payment_visa_card_number_wrong));

                }
                break;
            case EXPIRE_DATE:
                mEdDateExpire.setTag(R.integer.key_info, Boolean.valueOf(true));
                mEdDateExpire.getText().clear();

                mEdDateExpire.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_text_error));
                mEdDateExpire.setBackgroundResource(R.drawable.shape_edit_text_visa_error);
                if(errorType == InputErrorType.EMPTY) {

                    mEdDateExpire.setHintText(getResources().getString(R.string.payment_visa_card_date_expires_empty));

                } else if(errorType == InputErrorType.WRONG_FORMAT){

                    mEdDateExpire.setHintText(getResources().getString(R.string.payment_visa_card_date_expires_wrong));

                }
                break;
            case CVV:
                mEdCvv.setTag(R.integer.key_info, Boolean.valueOf(true));
                mEdCvv.getText().clear();

                mEdCvv.setHintTextColor(getResources().getColor(R.color.payment_visa_edit_text_error));
                mEdCvv.setBackgroundResource(R.drawable.shape_edit_text_visa_error);
                if(errorType == InputErrorType.EMPTY) {

                    mEdCvv.setHintText(getResources().getString(R.string.payment_visa_card_cvv_number_empty));

                } else if(errorType == InputErrorType.WRONG_FORMAT){

                    mEdCvv.setHintText(getResources().getString(R.string.payment_visa_card_cvv_number_wrong));

                }
                break;
        }
    }

    // A field still flagged with an error counts as invalid
    private boolean isValid() throws ValidatorException {
        // All four fields are checked without an early return, so one tap highlights every bad
        // field at once.
        boolean isValid = true;
        if(!Boolean.valueOf(mEdCardHolder.getTag(R.integer.key_info).toString())){
            if(TextUtils.isEmpty(mEdCardHolder.getText().toString())){
                setErrorHighLight(InputFieldType.CARD_HOLDER, InputErrorType.EMPTY);
                isValid = false;
            }
        } else {
            isValid = false;
        }

        if(!Boolean.valueOf(mEdCardNumber.getTag(R.integer.key_info).toString())){
            if(TextUtils.isEmpty(mEdCardNumber.getText().toString())){
                setErrorHighLight(InputFieldType.CARD_NUMBER, InputErrorType.EMPTY);
                isValid = false;
            } else {
                // Besides NumberValidator, the length must be at least 15 characters, so a
                // 14-digit number such as "41111111111111" is rejected as WRONG_FORMAT.
                if(!new NumberValidator(getActivity()).isValid(mEdCardNumber.getText().toString()) || mEdCardNumber.getText().toString().length() < 15) {
                    setErrorHighLight(InputFieldType.CARD_NUMBER, InputErrorType.WRONG_FORMAT);
                    isValid = false;
                }
            }
        } else {
            isValid = false;
        }

        if(!Boolean.valueOf(mEdDateExpire.getTag(R.integer.key_info).toString())){
            if(TextUtils.isEmpty(mEdDateExpire.getText().toString())){
                setErrorHighLight(InputFieldType.EXPIRE_DATE, InputErrorType.EMPTY);
                isValid = false;
            } else {
                // Exactly two non-empty numeric parts are needed. "12/25" passes, but "1225"
                // yields one part and fails.
                final String[] monthAndYear = mEdDateExpire.getText().toString().split("/");
                if (monthAndYear == null || monthAndYear.length != 2
                        || TextUtils.isEmpty(monthAndYear[0]) || !TextUtils.isDigitsOnly(monthAndYear[0])
                        || TextUtils.isEmpty(monthAndYear[1]) || !TextUtils.isDigitsOnly(monthAndYear[1])) {
                    setErrorHighLight(InputFieldType.EXPIRE_DATE, InputErrorType.WRONG_FORMAT);
                    isValid = false;
                }
            }
        } else {
            isValid = false;
        }

        if(!Boolean.valueOf(mEdCvv.getTag(R.integer.key_info).toString())){
            if(TextUtils.isEmpty(mEdCvv.getText().toString())){
                setErrorHighLight(InputFieldType.CVV, InputErrorType.EMPTY);
                isValid = false;
            } else {
                // Likewise the CVV must be at least 3 characters, so "12" is WRONG_FORMAT.
                if(!new NumberValidator(getActivity()).isValid(mEdCvv.getText().toString()) || mEdCvv.getText().toString().length() < 3) {
                    setErrorHighLight(InputFieldType.CVV, InputErrorType.WRONG_FORMAT);
                    isValid = false;
                }
            }
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Focus leaves every field so that the next tap on a flagged field is a real focus gain, which
     * is what triggers the restore in the focus listener.
     */
    private void clearEditTextFocus(){
        mEdCardHolder.clearFocus();
        mEdCardNumber.clearFocus();
        mEdDateExpire.clearFocus();
        mEdCvv.clearFocus();
        mRootView.requestFocus();
    }

    private void saveEnteredInfoWithType(InputFieldType inputFieldType) {
        // Reuses the singleton's VisaCardInfo, or starts a new one on the first keystroke. Only
        // the field named by the type is updated before it is stored back.
        final TourRegistrationInfo.VisaCardInfo visaCardInfo = TourRegistrationInfo.getInstance().getVisaCardInfo() != null ? TourRegistrationInfo.getInstance().getVisaCardInfo() : new TourRegistrationInfo.VisaCardInfo();
        switch (inputFieldType) {
            case CARD_HOLDER:
                visaCardInfo.setCardHolder(mEdCardHolder.getText().toString());
                break;
            case CARD_NUMBER:
                visaCardInfo.setCardNumber(mEdCardNumber.getText().toString());
                break;
            case EXPIRE_DATE:
                visaCardInfo.setExpireDate(mEdDateExpire.getText().toString());
                break;
            case CVV:
                visaCardInfo.setCvvNumber(mEdCvv.getText().toString());
                break;
        }
        TourRegistrationInfo.getInstance().setVisaCardInfo(visaCardInfo);
    }

    @Override
    public void onClick(View v) {
        // Only the Continue button id is handled; any other view falls through the switch.
        switch (v.getId()) {

            case R.id.payment_visa_bt_continue:
                try {
                    // The order matters. saveEditTextState must run before isValid, because
                    // isValid clears bad fields and the text would otherwise be lost.
                    clearEditTextFocus();
                    saveEditTextState();
                    if (isValid()) {
                        // The next screen is pushed from onDataUpdated once the request succeeds.
                        callAddCreditCardAPI();
                    }
                } catch (ValidatorException e) {
                    // A ValidatorException only prints its stack trace; no request is sent and no
                    // message is shown.
                    e.printStackTrace();
                }
                break;
        }
    }

    public TourDetailInfo getTourDetailInfo() {
        return mTourDetailInfo;
    }

    public void setTourDetailInfo(TourDetailInfo mTourDetailInfo) {
        this.mTourDetailInfo = mTourDetailInfo;
    }

    @Override
    public void onDataUpdated(HttpDataResult dataResult) {
        // A failed request shows the server message in an error dialog on this screen.
        if(dataResult.getStatus() == HttpAPIStatus.SUCCESS){
            // Only ADD_CREDIT_CARD is handled; a successful reply for any other method does
            // nothing here.
            final HttpMethod method = dataResult.getMethodParams().getMethodName();

            switch (method) {
                case ADD_CREDIT_CARD:
                    // The card number is read from the field at reply time and passed on with the
                    // tour info.
                    mMainActivity.pushFragments(RegisterCompleteFragment.getInstance(getTourDetailInfo(), mEdCardNumber.getText().toString()), true);
                    break;
            }
        } else {
            ErrorShowingDialog.showDialog(getChildFragmentManager(), dataResult.getMessage());
        }
    }


    public CreditCard getCreditCard() {
        return mCreditCard;
    }

    public void setCreditCard(CreditCard mCreditCard) {
        this.mCreditCard = mCreditCard;
    }
}
