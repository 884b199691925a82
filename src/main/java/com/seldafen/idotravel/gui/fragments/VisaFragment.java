/*
 * Collects a payer's billing and card details for a tour registration, checks them, and moves on
 * to a completion screen. onCreate loads a country list on a background thread and fills a wheel
 * picker with it. onCreateView inflates the form once, and init wires up the fields and prefills
 * them from the member profile and from any VisaInfo already held by the shared
 * TourRegistrationInfo. A soft-keyboard watcher resizes a spacer view so the scroll view can lift
 * fields above the keyboard. Continue runs isValid, then saveEditTextState writes every field back
 * into TourRegistrationInfo before the next fragment is pushed; the back icon saves the same way
 * before popping.
 */
package com.seldafen.idotravel.gui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.seldafen.android_libs.wigets.FontableButton;
import com.seldafen.android_libs.wigets.FontableEditText;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.WheelPickerLayout;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BaseFragment;
import com.seldafen.idotravel.gui.models.Country;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.gui.models.TourDetailInfo;
import com.seldafen.idotravel.gui.models.TourRegistrationInfo;
import com.seldafen.idotravel.gui.models.VisaInfo;
import com.seldafen.idotravel.gui.models.VisaInfo.CardType;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;
import com.throrinstudio.android.common.libs.validator.validator.EmailValidator;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Clicks from the country field, the shadow, the picker's done and cancel controls and the
 * Continue button all arrive in one onClick, which switches on the view id.
 */
public class VisaFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Shared registration holder, set in onCreateView before init runs, because updateUI inside
     * init reads the saved VisaInfo from it. saveEditTextState and the picker's done case write
     * the VisaInfo back into it.
     */
    private TourRegistrationInfo mTourRegistrationInfo;
    public static final String TAG = "VisaFragment";
    /**
     * Each instance's init sets these views from its own layout.
     */
    private FontableEditText mEdEmail;
    private FontableEditText mEdCardNumber;
    private FontableEditText mEdExpiredDate;

    private ActionBarLayout mActionBarLayout;
    private FontableEditText mEdFirstName;
    private FontableEditText mEdLastName;
    private WheelPickerLayout mCountryPicker;
    private FontableEditText mEdCountry;
    private AutoSuggestionLocation mAutoSuggestCity;
    private FontableEditText mEdAddress;
    private FontableEditText mEdPostalCode;
    private FontableEditText mEdCCVNumber;
    private RadioButton mRdVisa;
    private RadioButton mRdMastercard;
    private RadioButton mRdJCB;
    private FontableButton mBtnContinue;

    private Animation mAnimDown;
    private Animation mAnimUp;

    private TourDetailInfo mTourDetailInfo;
    /**
     * Working copy of the card details. init creates it only while it is still null, so it lasts
     * as long as this fragment instance.
     */
    private VisaInfo mVisaInfo;
    /**
     * Filled by initCountry's background read. If the read throws, it keeps its old value, which
     * is null the first time, and getCountryIndex then returns 0.
     */
    private List<Country> mCountryList;
    private LinearLayout mLlnParent;
    private View mVShadow;
    /**
     * Card brand chosen with the radio buttons. It starts as VISA in init and is copied into
     * VisaInfo by saveEditTextState.
     */
    private CardType mCardType;
    private boolean mIsValid = true;
    /**
     * Wheel index of the chosen country. It is put back into the picker when the country field is
     * tapped again, so the wheel opens on the last choice.
     */
    private int mCountryCurrentPosition;
    /**
     * The eight text fields that isValid requires to be non-empty, walked in this order. The city
     * field is checked separately because it is an AutoSuggestionLocation. The postal code is not
     * required, but it still gets the same focus and text listeners.
     */
    private FontableEditText[] mRequiredEditTexts;
    private ScrollView mScrollView;
    /**
     * Spacer inside the scrolled content. While the keyboard is open its height equals the
     * keyboard height, which gives the ScrollView room to scroll the lowest fields above the
     * keyboard.
     */
    private View mKeyboardInjectorView;
    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    /**
     * Last keyboard height reported by the watcher. The city suggestion callback uses it to find
     * where the keyboard's top edge sits on screen.
     */
    private int mKeyboardHeight;
    /**
     * Nine prompt strings, built in init in the order of the required fields, with city placed
     * after country.
     */
    String[] mRequiredMessages;
    private MemberInfo mMemberInfo;

    public void setTourDetailInfo(TourDetailInfo tourDetailInfo)
    {
        mTourDetailInfo = tourDetailInfo;
    }

    /**
     * The tour detail is kept only in a field, not in an arguments Bundle. It is handed on to
     * RegisterCompleteFragment when Continue passes validation.
     */
    public static VisaFragment getInstance(TourDetailInfo tourDetailInfo)
    {
        VisaFragment f = new VisaFragment();
        f.setTourDetailInfo(tourDetailInfo);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // These run before any view exists. initCountry's onPostExecute writes to mCountryPicker,
        // which is assigned only in init during onCreateView.
        initAnim();
        initCountry();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // mIsFragmentCreated is an inherited flag. It is set on the first call, so any later call
        // returns early; apart from setting the flag, this method does nothing.
        if (mIsFragmentCreated)
        {
            return;
        }
        mIsFragmentCreated = true;
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistered while the root is still attached; onCreateView registers a new watcher
        // when the kept root is shown again.
        if (mSoftKeyboardStateWatcher != null)
        {
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated root is kept in the inherited mRootView and reused when the view is created
        // again. Because of that, init and the back listener run only once per instance, and typed
        // text survives.
        if (mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.test_ui, container, false);
            mTourRegistrationInfo = TourRegistrationInfo.getInstance();
            mActionBarLayout = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
            mActionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener()
            {
                @Override
                public void onBackIconClicked()
                {
                    //save the visa info
                    saveEditTextState();
                    mMainActivity.popFragments();
                }
            });
            init();
        }
        // A new watcher is built on every onCreateView call, which pairs with the unregister in
        // onDestroyView.
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged()
        {

            @Override
            public void onSoftKeyboardOpened(int keyboardSize)
            {
                Logger.showLogI(TAG, "onSoftKeyboardShow " + keyboardSize );
                // The height is stored for the city suggestion math, and the spacer is made
                // exactly that tall. The cast assumes the spacer's parent in the layout is a
                // LinearLayout.
                mKeyboardHeight = keyboardSize;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mKeyboardInjectorView.getLayoutParams();
                params.height = keyboardSize;
                mKeyboardInjectorView.setLayoutParams(params);
                mKeyboardInjectorView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSoftKeyboardClosed()
            {
                Logger.showLogI(TAG, "onSoftKeyboardHide" );
                // GONE, unlike INVISIBLE, removes the spacer's space, so the content shrinks back
                // when the keyboard hides.
                mKeyboardInjectorView.setVisibility(View.GONE);
            }
        });
        return mRootView;
    }

    private void init()
    {
        // The member profile supplies the default name and email set below. updateUI then
        // overwrites them with any saved visa data.
        mMemberInfo = MainApplication.getMainApplication().getMemberInfo();
        mRequiredMessages = new String[]{getActivity().getResources().getString(R.string.sign_up_enter_first_name),
                getActivity().getResources().getString(R.string.sign_up_enter_last_name),
                getActivity().getResources().getString(R.string.sign_up_enter_email),
                getActivity().getResources().getString(R.string.payment_visa_country),
                getActivity().getResources().getString(R.string.payment_visa_city),
                getActivity().getResources().getString(R.string.edit_profile_address),
                getActivity().getResources().getString(R.string.payment_visa_card_number),
                getActivity().getResources().getString(R.string.payment_visa_date_expires),
                getActivity().getResources().getString(R.string.payment_visa_cvv_number),
        };
        if (mVisaInfo == null)
        {
            mVisaInfo = new VisaInfo();
        }
        mLlnParent = (LinearLayout) mRootView.findViewById(R.id.lln_parent);
        mEdFirstName = (FontableEditText) mRootView.findViewById(R.id.ed_first_name);
        mEdLastName = (FontableEditText) mRootView.findViewById(R.id.ed_last_name);
        mEdEmail = (FontableEditText) mRootView.findViewById(R.id.ed_email);
        mEdCountry = (FontableEditText) mRootView.findViewById(R.id.ed_country);
        mAutoSuggestCity = (AutoSuggestionLocation) mRootView.findViewById(R.id.ed_city);
        mAutoSuggestCity.setHintText(getString(R.string.payment_visa_city));
        // The right icon becomes the required marker with no click action. The box gets the same
        // selector background as the other fields, so setSelected(true) in isValid can show the
        // error state.
        mAutoSuggestCity.setOnRightIconClickListener(null);
        mAutoSuggestCity.getIvRightIcon().setImageResource(R.drawable.ic_required);
        mAutoSuggestCity.getLlnBox().setBackgroundResource(R.drawable.selector_edittext_background);
        mAutoSuggestCity.getEditText().setHintTextColor(getResources().getColor(R.color.selector_text));
        mAutoSuggestCity.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Focusing the city field clears the error highlight that isValid put on its box.
                if (hasFocus)
                {
                    mAutoSuggestCity.getLlnBox().setSelected(false);
                }
            }
        });
        // Forces the city box to a fixed height from a dimension resource so it matches the other
        // rows.
        ViewGroup.LayoutParams layoutParams = mAutoSuggestCity.getLlnBox().getLayoutParams();
        layoutParams.height = (int) mResources.getDimension(R.dimen.tour_registration_add_sub_height);
        mAutoSuggestCity.getLlnBox().setLayoutParams(layoutParams);

        mAutoSuggestCity.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener()
        {
            @Override
            public void onSuggestEnd(int height)
            {
                // The adjustment only runs while the spacer is shown, which is while the keyboard
                // is open.
                if (mKeyboardInjectorView.isShown())
                {

                    // position of the city field on screen
                    mAutoSuggestCity.getLocationOnScreen(mCoordinates);

                    // Worked example: field top at 900 plus an edit text 100 tall gives 1000. With
                    // a 1920 screen and an 800 keyboard, the keyboard top is 1120, so
                    // scrollDistance is 120, the free space under the field. A list 400 tall then
                    // overflows by 400 - 120 = 280.
                    int suggestBottomOnScreen = mCoordinates[1] + mAutoSuggestCity.getEditText().getHeight();
                    int keyboardTopLocation = ViewUtils.getScreenHeight(getContext()) - mKeyboardHeight;
                    int scrollDistance = keyboardTopLocation - suggestBottomOnScreen;

                    // scroll so the suggestion list is not hidden by the keyboard
                    if (height - scrollDistance > 0)
                    {
                        // Scrolling by height minus scrollDistance, 280 px in the example
                        // above, lifts the list bottom to the keyboard top.
                        mScrollView.scrollBy(0, height - scrollDistance);
                    }
                }
            }
        });
        // The scroll view and spacer are assigned after the callbacks above are registered. That
        // works because the callbacks read them only later, when they fire.
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_root);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);
        mEdAddress = (FontableEditText) mRootView.findViewById(R.id.ed_address);
        mEdPostalCode = (FontableEditText) mRootView.findViewById(R.id.ed_postal_code);
        mEdCardNumber = (FontableEditText) mRootView.findViewById(R.id.ed_card_number);
        mEdExpiredDate = (FontableEditText) mRootView.findViewById(R.id.ed_expired_date);
        mEdCCVNumber = (FontableEditText) mRootView.findViewById(R.id.ed_ccv_number);
        mRdVisa = (RadioButton) mRootView.findViewById(R.id.rd_visa);
        mRdMastercard = (RadioButton) mRootView.findViewById(R.id.rd_mastercard);
        mRdJCB = (RadioButton) mRootView.findViewById(R.id.rd_JCB);
        mBtnContinue = (FontableButton) mRootView.findViewById(R.id.btn_continue);
        mCountryPicker = (WheelPickerLayout) mRootView.findViewById(R.id.picker_country);
        mVShadow = mRootView.findViewById(R.id.v_shadow);
        mVShadow.setOnClickListener(this);
        mEdCountry.setOnClickListener(this);
        // isValid walks this array in order. Postal code and city are left out on purpose and
        // handled separately.
        mRequiredEditTexts = new FontableEditText[]
                {
                        mEdFirstName,
                        mEdLastName,
                        mEdEmail,
                        mEdCountry,
                        mEdAddress,
                        mEdCardNumber,
                        mEdExpiredDate,
                        mEdCCVNumber
                };
        mBtnContinue.setOnClickListener(this);
        mVShadow.setOnClickListener(this);
        // The picker's save and cancel controls report to this fragment, which handles them in the
        // tv_done and tv_cancel cases of onClick.
        mCountryPicker.setOnSaveClickListener(this);
        mCountryPicker.setOnCancelListener(this);

        // Both helpers cover the required fields plus the postal code.
        setTextChangedListener();
        setOnFocusChangedListener();

        // Visa is the default brand. updateUI, called next, switches to a saved brand through
        // updateCardType when one exists.
        mRdVisa.setChecked(true);
        mCardType = CardType.VISA;
        // The profile values go in first so that updateUI can replace them with data saved earlier
        // in this registration.
        mEdFirstName.setText(mMemberInfo.getFirstName());
        mEdLastName.setText(mMemberInfo.getLastName());
        mEdEmail.setText(mMemberInfo.getEmail());
        updateUI();
        // All three buttons get the same kind of handler, which keys on the clicked view's id.
        setOnClick(mRdMastercard);
        setOnClick(mRdVisa);
        setOnClick(mRdJCB);
    }



    private void initAnim()
    {
        // Slide-up is only visual. Slide-down's end callback hides the picker and shadow and
        // re-enables the whole form.
        mAnimUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        mAnimDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        mAnimUp.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        mAnimDown.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // These run when the slide-down finishes, including when it was started by a tap
                // on the shadow.
                mCountryPicker.setVisibility(View.GONE);
                mVShadow.setVisibility(View.GONE);
                setViewEnable(mLlnParent, true);

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Recursively sets the enabled state on the view and every descendant. Disabling mLlnParent
     * this way blocks input on all form fields while the picker is open.
     */
    private void setViewEnable(View v, boolean enabled) {
        v.setEnabled(enabled);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); i++) {
                View innerView = vg.getChildAt(i);
                setViewEnable(innerView, enabled);
            }
        }
    }


    private void initCountry()
    {

        // Reads the stored country list off the main thread. The loading dialog covers the screen
        // until onPostExecute closes it on the main thread.
        new AsyncTask<Void, Void, Void>()
        {

            @Override
            protected void onPreExecute()
            {
                // mLoadingDialog is inherited. It is shown on the main thread before the
                // background read starts.
                mLoadingDialog = FullscreenLoadingDialog.showDialog(getFragmentManager());
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                try
                {
                    // Unchecked cast of whatever SavedStore returns for this key. On an
                    // IOException the stack trace is printed and the list is left unchanged.
                    mCountryList = (List<Country>) SavedStore.getObject("pref_country_list");
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                if (mLoadingDialog != null)
                {
                    // dismissAllowingStateLoss lets the dialog close even if the activity has
                    // already saved its state.
                    mLoadingDialog.dismissAllowingStateLoss();
                }
                // The adapter wraps the loaded list. The wheel starts at index 2 until onClick
                // moves it to a stored choice.
                ArrayWheelAdapter<?> adapter = new ArrayWheelAdapter<>(getActivity(), mCountryList);
                mCountryPicker.setAdapter(adapter, 5);
                mCountryPicker.setCurrentIndex(2);
            }
        }.execute();

    }

    /**
     * onClick has already shown the shadow and disabled the form tree. The setEnabled call here
     * touches only the parent view itself.
     */
    private void showWheelPicker(WheelPickerLayout picker)
    {
        mLlnParent.setEnabled(false);
        picker.setVisibility(View.VISIBLE);
        picker.startAnimation(mAnimUp);
    }

    /**
     * Starts the slide-down and hides the picker at once. The animation's end callback later
     * repeats the same hide and re-enable steps.
     */
    private void hideWheelPicker(WheelPickerLayout picker)
    {
        picker.startAnimation(mAnimDown);
        picker.setVisibility(View.GONE);
        mVShadow.setVisibility(View.GONE);
        setViewEnable(mLlnParent, true);
    }

    /**
     * Copies each text field and the card type into mVisaInfo, then stores it in the shared
     * holder. Country is not copied here, because the picker's done case stores it straight away.
     * City suggestions are switched off through setmShouldSuggest(false).
     */
    private void saveEditTextState()
    {
        mVisaInfo.setFirstName(mEdFirstName.getText().toString());
        mVisaInfo.setLastName(mEdLastName.getText().toString());
        mVisaInfo.setEmail(mEdEmail.getText().toString());
        mVisaInfo.setCity(mAutoSuggestCity.getEditText().getText().toString());
        mAutoSuggestCity.setmShouldSuggest(false);
        mVisaInfo.setAddress(mEdAddress.getText().toString());
        mVisaInfo.setPostalCode(mEdPostalCode.getText().toString());
        mVisaInfo.setCardNumber(mEdCardNumber.getText().toString());
        mVisaInfo.setExpiredDate(mEdExpiredDate.getText().toString());
        mVisaInfo.setCVVNumber(mEdCCVNumber.getText().toString());
        mVisaInfo.setCardType(mCardType);
        mTourRegistrationInfo.setVisaInfo(mVisaInfo);
    }

    /**
     * Does nothing when no VisaInfo has been saved yet, which leaves the profile defaults from
     * init in place.
     */
    private void updateUI()
    {
        VisaInfo info = mTourRegistrationInfo.getVisaInfo();
        if (info != null)
        {
            mEdFirstName.setText(info.getFirstName());
            mEdLastName.setText(info.getLastName());
            mEdEmail.setText(info.getEmail());
            if (info.getCountry() != null)
            {
                String countryName = info.getCountry().getName();
                mEdCountry.setText(countryName);
                // The done case in onClick builds the Country with the wheel index as its id, so
                // this id is a valid wheel position.
                mCountryCurrentPosition = info.getCountry().getId();// the id has been currently set as country position.
                mVisaInfo.setCountry(info.getCountry());
                mVisaInfo.setCountryCode(info.getCountry().getCode());
            }
            mAutoSuggestCity.setText(info.getCity(), false);
            mEdAddress.setText(info.getAddress());
            mEdPostalCode.setText(info.getPostalCode());
            mEdCardNumber.setText(info.getCardNumber());
            mEdExpiredDate.setText(info.getExpiredDate());
            mEdCCVNumber.setText(info.getCVVNumber());
            // Checks the saved brand's radio button and keeps mCardType in step with it.
            updateCardType(info.getCardType());
        }
    }

    private boolean isEmailValid(String email)
    {
        // A new validator is built on each call, using the activity as its context.
        EmailValidator emailValidator = new EmailValidator(getActivity());
        return emailValidator.isValid(email);
    }

    private boolean isCardNumberValid(String cardNumber)
    {

        // Accepts digits only, with at least 15 characters and no upper limit. A 16-digit string
        // passes, while one with a space or dash fails. Callers pass only non-empty text.
        return TextUtils.isDigitsOnly(cardNumber) && cardNumber.length() >= 15;
    }


    private boolean isExpiredDateValid(String expiredDate)
    {
        // Accepts a two-digit month from 01 to 12, a hyphen, then exactly four digits. A one-digit
        // month or month 13 fails. The date is never compared with the current date.
        Pattern p = Pattern.compile("^(1[0-2]|0[1-9])-[0-9]{4}$");
        Matcher m = p.matcher(expiredDate);
        return m.matches();
    }

    private void setOnClick(final RadioButton radioButton)
    {
        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.rd_visa:
                        // setCheck unchecks all three buttons before checking the clicked one, so
                        // exactly one stays checked.
                        setCheck(mRdVisa);
                        mCardType = CardType.VISA;
                        break;
                    case R.id.rd_JCB:
                        setCheck(mRdJCB);
                        mCardType = CardType.JCB;
                        break;
                    case R.id.rd_mastercard:
                        setCheck(mRdMastercard);
                        mCardType = CardType.MASTERCARD;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same brand-to-button mapping as the click handler. It is used when saved data is restored.
     */
    private void updateCardType(CardType type)
    {
        switch (type)
        {
            case VISA:
                setCheck(mRdVisa);
                mCardType = CardType.VISA;
                break;
            case JCB:
                setCheck(mRdJCB);
                mCardType = CardType.JCB;
                break;
            case MASTERCARD:
                setCheck(mRdMastercard);
                mCardType = CardType.MASTERCARD;
                break;
            default:
                break;
        }
    }


    /**
     * Clears all three buttons and then checks the given one, so the brands stay mutually
     * exclusive without a shared group.
     */
    private void setCheck(RadioButton radioButton)
    {
        mRdJCB.setChecked(false);
        mRdVisa.setChecked(false);
        mRdMastercard.setChecked(false);
        radioButton.setChecked(true);
    }


    private void setOnFocusChangedListener()
    {
        for (int i = 0; i < mRequiredEditTexts.length; i++)
        {
            onFocusChangedListener(mRequiredEditTexts[i]);
        }
        // The postal code gets the same focus behaviour even though it is not required.
        onFocusChangedListener(mEdPostalCode);
    }

    private void onFocusChangedListener(final EditText editText)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean isFocused)
            {
                if (isFocused)
                {
                    // Gaining focus drops the error highlight that isValid set.
                    editText.setSelected(false);
                    // A non-empty tag holds the text isValid last checked, whether accepted or
                    // rejected; it is put back with the caret at the end when the field is empty.
                    if ((editText.getTag() == null) || (TextUtils.isEmpty(editText.getTag().toString().trim()))
                            || !TextUtils.isEmpty(editText.getText().toString()))
                    {
                        // Setting the hint to its own value leaves any error hint from isValid in
                        // place.
                        editText.setHint(editText.getHint());
                    } else
                    {
                        editText.setText(editText.getTag().toString());
                        editText.setSelection(editText.getText().toString().length());
                    }
                }
            }
        });
    }

    private void setTextChangedListener()
    {
        for (int i = 0; i < mRequiredEditTexts.length; i++)
        {
            onTextChangedListener(mRequiredEditTexts[i]);
        }
        onTextChangedListener(mEdPostalCode);
    }

    private void onTextChangedListener(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Text that is only whitespace is cleared. For example, typing a single space
                // empties the field so its hint shows again, and isValid's trim checks stay
                // consistent.
                if (TextUtils.isEmpty(s.toString().trim()))
                {
                    editText.getText().clear();
                }

            }
        });
    }

    /**
     * Runs every check without stopping at the first failure, so all bad fields are highlighted
     * together. Empty required fields are selected and get an empty tag, so focusing them restores
     * nothing. A bad format moves the text into the tag, clears the field and shows an error hint.
     */
    private boolean isValid()
    {
        boolean isEditTextsValid = true;
        boolean isEmailFormatValid = true;
        boolean isRequiredFieldsValid = true;
        boolean isCardNumberValidValid = true;
        boolean isExpiredDateValid = true;
        boolean isCCVNumberValid = true;
        for (int i = 0; i < mRequiredEditTexts.length; i++)
        {
            // Trimming makes a whitespace-only field count as empty.
            if (TextUtils.isEmpty(mRequiredEditTexts[i].getText().toString().trim()))
            {
                mRequiredEditTexts[i].setSelected(true);
                mRequiredEditTexts[i].setTag("");
                isEditTextsValid = false;
            }
        }
        if (TextUtils.isEmpty(mAutoSuggestCity.getEditText().getText().toString().trim()))
        {
            mAutoSuggestCity.getLlnBox().setSelected(true);
            mAutoSuggestCity.getEditText().setSelected(true);
            isRequiredFieldsValid = false;
        }
        // Format checks run only on non-empty text, because an empty email was already flagged in
        // the loop above.
        if (!TextUtils.isEmpty(mEdEmail.getText().toString().trim()))
        {
            if (!isEmailValid(mEdEmail.getText().toString().trim()))
            {
                mEdEmail.setTag(mEdEmail.getText().toString().trim());
                mEdEmail.getText().clear();
                mEdEmail.setSelected(true);
                mEdEmail.setHint(getResources().getString(R.string.invalid_email));
                mEdEmail.clearFocus();
                isEmailFormatValid = false;
            } else
            {
                // A valid value is also copied into the tag, so if the field is emptied later,
                // refocusing it brings the text back.
                mEdEmail.setTag(mEdEmail.getText().toString().trim());
            }
        }
        if (!TextUtils.isEmpty(mEdCardNumber.getText().toString().trim()))
        {
            if (!isCardNumberValid(mEdCardNumber.getText().toString().trim()))
            {
                mEdCardNumber.setTag(mEdCardNumber.getText().toString().trim());
                mEdCardNumber.getText().clear();
                mEdCardNumber.setSelected(true);
                mEdCardNumber.setHint(getResources().getString(R.string.payment_visa_invalid_card_number));
                mEdCardNumber.clearFocus();
                isCardNumberValidValid = false;
            } else
            {
                mEdCardNumber.setTag(mEdCardNumber.getText().toString().trim());
            }
        }
        if (!TextUtils.isEmpty(mEdExpiredDate.getText().toString().trim()))
        {
            if (!isExpiredDateValid(mEdExpiredDate.getText().toString().trim()))
            {
                mEdExpiredDate.setTag(mEdExpiredDate.getText().toString().trim());
                mEdExpiredDate.getText().clear();
                mEdExpiredDate.setSelected(true);
                mEdExpiredDate.setHint(getResources().getString(R.string.payment_visa_invalid_date_expires));
                mEdExpiredDate.clearFocus();
                isExpiredDateValid = false;
            } else
            {
                mEdExpiredDate.setTag(mEdExpiredDate.getText().toString().trim());
            }
        }
        if (!TextUtils.isEmpty(mEdCCVNumber.getText().toString().trim()))
        {
            String ccv = mEdCCVNumber.getText().toString().trim();
            // Only the length is checked, after trimming. For example, "123" passes, "1234" fails,
            // and "12a" also passes because digits are not checked here.
            if (ccv.length() != 3)
            {
                mEdCCVNumber.setTag(ccv);
                mEdCCVNumber.getText().clear();
                mEdCCVNumber.setSelected(true);
                mEdCCVNumber.setHint(getResources().getString(R.string.payment_visa_card_cvv_number_wrong));
                mEdCCVNumber.clearFocus();
                isCCVNumberValid = false;
            } else
            {
                mEdCCVNumber.setTag(ccv);
            }
        }
        mLlnParent.setFocusable(true);
        return isEditTextsValid && isRequiredFieldsValid && isEmailFormatValid && isCardNumberValidValid && isExpiredDateValid && isCCVNumberValid;

    }

    // position of the country with the given code, or 0 if not found
    private int getCountryIndex(String code)
    {
        // Returns 0 both when the first country matches and when nothing matches or the list is
        // null.
        int result = 0;
        if (mCountryList != null)
        {
            for (int i = 0; i < mCountryList.size(); i++)
            {
                if (mCountryList.get(i).getCode().equals(code))
                {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ed_country:
                mVShadow.setVisibility(View.VISIBLE);
                setViewEnable(mLlnParent, false);
                // The picker jumps to the stored index only after a country code has been saved.
                // Otherwise it keeps its current position, which starts at 2.
                if (mVisaInfo.getCountryCode() != null)
                {
                    mCountryPicker.setCurrentIndex(mCountryCurrentPosition);
                }
                showWheelPicker(mCountryPicker);
                break;
            case R.id.tv_cancel:
                hideWheelPicker(mCountryPicker);
                break;
            case R.id.v_shadow:
                // Tapping the shadow plays the slide-down and then falls through into the done
                // case, so it also accepts the country currently under the wheel.
                mCountryPicker.startAnimation(mAnimDown);
            case R.id.tv_done:
                // The wheel index becomes the Country id, which updateUI later reads back as the
                // picker position.
                Country temp = new Country(mCountryPicker.getCurrentIndex(),
                        ((Country) mCountryPicker.getSelectedTime()).getName(),
                        ((Country) mCountryPicker.getSelectedTime()).getCode());
                mEdCountry.setText(((Country) mCountryPicker.getSelectedTime()).getName());
                mCountryCurrentPosition = mCountryPicker.getCurrentIndex();
                mEdCountry.setSelected(false);
                mVisaInfo.setCountry(temp);
                mVisaInfo.setCountryCode(((Country) mCountryPicker.getSelectedTime()).getCode());
                // The choice is stored at once, so it survives even if Continue is never pressed.
                mTourRegistrationInfo.setVisaInfo(mVisaInfo);
                hideWheelPicker(mCountryPicker);
                break;
            // isValid has side effects: it highlights fields and moves bad text into tags. On
            // success, the card number text is passed to the next fragment exactly as typed.
            case R.id.btn_continue:
                /**
                 * if form is validated, user can press Continue button to proceed to final register page
                 */
                if (isValid())
                {
                    saveEditTextState();
                    mMainActivity.pushFragments(RegisterCompleteFragment.getInstance(mTourDetailInfo, mEdCardNumber.getText().toString()), true);
                }
                break;
        }
    }

}
