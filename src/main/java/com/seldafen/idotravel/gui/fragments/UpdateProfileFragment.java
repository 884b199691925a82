/*
 * Lets the signed-in member view and edit their profile: names, email, address, phone, birthday,
 * state location, an optional new password and an avatar photo. On creation the form is filled
 * from the member cached in MainApplication while a GET for the full profile is sent; the reply
 * reaches onDataUpdated and refills the form. Saving runs isValid, builds a parameter map in
 * updateAcountProfile and posts it as a multipart request that can carry the cropped avatar.
 * Success replaces the cached member and shows a dialog whose close can pop the screen. A new
 * avatar goes through permission checks, a camera or gallery chooser, base-class photo callbacks
 * and a crop dialog opened from onResume.
 */
package com.seldafen.idotravel.gui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldafen.android_libs.wigets.FontableEditText;
import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.calendar.DateUtils;
import com.seldafen.idotravel.data.BaseHttpDataHelper;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.gui.components.ActionBarLayout;
import com.seldafen.idotravel.gui.components.AutoSuggestionLocation;
import com.seldafen.idotravel.gui.components.CalendarPickerLayout;
import com.seldafen.idotravel.gui.components.DatePickerDialog;
import com.seldafen.idotravel.gui.components.base.BaseAutoSuggestion;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.fragments.base.BasePickupImageFragment;
import com.seldafen.idotravel.gui.models.AddressInfo;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.listener.SoftKeyboardStateWatcher;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.DateUtis;
import com.seldafen.idotravel.tools.ImageUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.NetworkUtils;
import com.seldafen.idotravel.tools.PermissionUtils;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.Toaster;
import com.seldafen.idotravel.tools.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.throrinstudio.android.common.libs.validator.ValidatorException;
import com.throrinstudio.android.common.libs.validator.validator.EmailValidator;
import com.throrinstudio.android.common.libs.validator.validator.PhoneValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as click listener for most views in its layout, as the birthday picker's date
 * listener and as the success dialog's close listener. Every network reply arrives through
 * onDataUpdated and is filtered by TAG. Validation errors are shown by clearing a field and
 * writing the message into its highlighted hint.
 */
public class UpdateProfileFragment extends BasePickupImageFragment implements View.OnClickListener,
        DatePickerDialog.OnDateChangedListener, ErrorShowingDialog.OnCloseListener {
    /**
     * Attached to both requests sent from this screen; onDataUpdated ignores any result carrying a
     * different tag. Also labels log lines.
     */
    public static final String TAG = "UpdateProfileFragment";

    private ScrollView mScrollView;
    /**
     * Spacer view; the suggestion list is only scrolled into view while this view is shown.
     */
    private View mKeyboardInjectorView;
    private FontableEditText edtFirstName;
    private FontableEditText edtLastName;
    private FontableEditText edtEmail;
    private FontableEditText edtAddress;
    private FontableEditText edtPhoneNumber;
    private FontableEditText edtPassword;
    private FontableEditText edtPasswordConfirm;
    private LinearLayout lnlayout_update_profile;
    private FontableTextView ftvBirthday;
    private FontableTextView mTvAccountName;

    /**
     * Path of the last captured or chosen photo, kept until onResume can open the crop dialog for
     * it.
     */
    private String mPickedUpPhotoPath;
    /**
     * Cropped avatar; when set and not recycled, callUpdateProfileAPI uploads it under the part
     * name "Avatar".
     */
    private Bitmap mCroppedBitmap;
    /**
     * Set by both photo callbacks and cleared in onResume, so each picked photo opens the crop
     * dialog at most once.
     */
    private boolean mShouldShowCropDialog = false;
    /**
     * Slide animations for the calendar picker; initAnim gives each an end listener that hides the
     * picker.
     */
    private Animation mAnimCalendarUp;
    private Animation mAnimCalendarDown;
    /**
     * Member being edited: first the cached copy from MainApplication, then the server's copy
     * after each successful request. updateAcountProfile reads its stored password when the
     * password fields are blank.
     */
    private MemberInfo mMemberInfo;

    private CalendarPickerLayout mCalendarPicker;
    private View mCalendarPickerShadow;
    /**
     * Birthday parts, sent as month/day/year. They are filled from the loaded birthday without
     * padding, or by onDateChange with zero padding, e.g. day "07", month "11", year "1992".
     */
    private String day = "";
    private String month = "";
    private String year = "";
    private TextView mTvDefaultAvatar;
    private ImageView mIvAvatar;
    private View mVDefaultAvatar;
    /**
     * Avatar size measured after the first layout pass. It is zero until then, and
     * setCroppedBitmap uses it as the target size for the shown bitmap.
     */
    private int mAvatarWidth;
    private int mAvatarHeight;
    private DatePickerDialog mDatePickerDialog;
    private AutoSuggestionLocation tvAutoCompletedLocation;
    /**
     * Camera/gallery chooser; the photo callbacks dismiss it if it is still showing.
     */
    private Dialog mPickupDialog;

    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    /**
     * Last reported soft keyboard height in pixels. It stays 0 until the keyboard has opened once,
     * and it feeds the visible-space calculation in onSuggestEnd.
     */
    private int mKeyboardHeight;
    /**
     * Loading dialog for the current request; onDataUpdated dismisses it when a reply tagged for
     * this screen arrives, whether it succeeded or failed.
     */
    private FullscreenLoadingDialog mLoadingDialog;
    private RelativeLayout relativeLayoutChangePass;
    private ImageView ivEditAvatar;
    private RelativeLayout rllayoutFirstName;
    private RelativeLayout rllayoutLastName;
    private RelativeLayout rllayoutEmail;
    private RelativeLayout rllayoutUserName;
    private RelativeLayout rllayoutAddress;
    private RelativeLayout rllayoutPassword;
    private RelativeLayout rllayoutPhone;
    private RelativeLayout rllayoutPasswordConfilm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the request so callGetProfileDetailAPI has a member id and onCreateView can
        // fill the form from the cached copy before the server reply arrives.
        mMemberInfo = MainApplication.getMainApplication().getMemberInfo();
        callGetProfileDetailAPI();
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates into the base-class mRootView, which every finder call below reads, so this
        // must run first.
        mRootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        ActionBarLayout actionBar = (ActionBarLayout) mRootView.findViewById(R.id.action_bar);
        // The action bar's notification icon pushes a NotificationFragment onto the activity's
        // fragment stack.
        actionBar.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onNotificationIconClicked() {
                getStackViewActivity().pushFragments(new NotificationFragment(), true);
            }
        });
        // initUI binds the fields and fills the form, so it must run before the helpers below,
        // which use edtPassword and mIvAvatar.
        initUI();
        setupKeyboardView();
        initAnim();
        setupAvatarLayout();
        handlePassWordTextChange();
        updateAvatarUser(mMemberInfo);

         // The save button is handled by the bt_save case in onClick.
         mRootView.findViewById(R.id.bt_save).setOnClickListener(this);
        return mRootView;
    }

    /**
     * Watches the root view for the soft keyboard opening and closing. Only the opened height is
     * kept, and onDestroyView unregisters the callback.
     */
    private void setupKeyboardView() {
        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher((ViewGroup) mRootView);
        mSoftKeyboardStateWatcher.setSoftKeyboardCallback(new SoftKeyboardStateWatcher.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardClosed() {
                Logger.showLogI(TAG, "onSoftKeyboardHide");
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                Logger.showLogI(TAG, "onSoftKeyboardShow " + keyboardHeight);
                mKeyboardHeight = keyboardHeight;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initUI() {
        mTvDefaultAvatar = (TextView) mRootView.findViewById(R.id.tv_default_avatar);
        mIvAvatar = (ImageView) mRootView.findViewById(R.id.edit_profile_riv_avatar);
        ivEditAvatar=(ImageView) mRootView.findViewById(R.id.edit_profile_iv_icon_edit_avatar);
        edtFirstName = (FontableEditText) mRootView.findViewById(R.id.edit_profile_edt_first_name);
        edtLastName = (FontableEditText) mRootView.findViewById(R.id.edit_profile_edt_last_name);
        edtEmail = (FontableEditText) mRootView.findViewById(R.id.edit_profile_edt_email);
        edtAddress = (FontableEditText) mRootView.findViewById(R.id.edit_profile_edt_address);
        mTvAccountName = (FontableTextView) mRootView.findViewById(R.id.edit_profile_tv_acount_name);
        edtPhoneNumber = (FontableEditText) mRootView.findViewById((R.id.edit_profile_edt_phone_number));
        edtPassword = (FontableEditText) mRootView.findViewById((R.id.edit_profile_edt_password));
        edtPasswordConfirm = (FontableEditText) mRootView.findViewById((R.id.edit_profile_edt_password_confilm));
        ftvBirthday = (FontableTextView) mRootView.findViewById(R.id.edit_profile_edt_birthday);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView_update_profile);
        mCalendarPicker = (CalendarPickerLayout) mRootView.findViewById(R.id.picker_calender);
        mCalendarPicker.setupCalendarDayPicker();
        mCalendarPickerShadow = mRootView.findViewById(R.id.v_shadow);

        mCalendarPicker = (CalendarPickerLayout) mRootView.findViewById(R.id.picker_calender);
        mCalendarPicker.setupCalendarDayPicker();
        // This fragment is passed as both the cancel and the save listener of the calendar picker;
        // onClick handles the tv_cancel id.
        mCalendarPicker.setOnCancelListener(this);
        mCalendarPicker.setOnSaveClickListener(this);

        mCalendarPickerShadow.setOnClickListener(this);
        // Email, address and phone clear their hint once emptied, which also removes an error hint
        // left by validation.
        addTextWatcher(edtEmail);
        addTextWatcher(edtAddress);
        addTextWatcher(edtPhoneNumber);

        tvAutoCompletedLocation = (AutoSuggestionLocation) mRootView.findViewById(R.id.actv_auto_suggestion_google_location_state);
        this.tvAutoCompletedLocation.showBaseBackground(false);
        this.tvAutoCompletedLocation.isItemMargin(true);
        mKeyboardInjectorView = mRootView.findViewById(R.id.v_keyboard_injector);
        lnlayout_update_profile = (LinearLayout) mRootView.findViewById(R.id.lnlayout_update_profile);
        rllayoutLastName = (RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_last_name);
        rllayoutFirstName=(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_first_name);
        rllayoutAddress=(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_address);
        rllayoutEmail=(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_email);
        rllayoutUserName=(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_user_name);
        rllayoutPassword=(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_password);
        rllayoutPhone=(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_phone_number);
        rllayoutLastName=(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_last_name);
        rllayoutPasswordConfilm =(RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_confilm_password);
        rllayoutLastName.setOnClickListener(this);
        rllayoutFirstName.setOnClickListener(this);
        rllayoutAddress.setOnClickListener(this);
        rllayoutEmail.setOnClickListener(this);
        rllayoutUserName.setOnClickListener(this);
        rllayoutPassword.setOnClickListener(this);
        rllayoutPhone.setOnClickListener(this);
        rllayoutLastName.setOnClickListener(this);
        rllayoutPasswordConfilm .setOnClickListener(this);
        lnlayout_update_profile.setOnClickListener(this);
        ivEditAvatar.setOnClickListener(this);

        ftvBirthday.setOnClickListener(this);
        edtPassword.setOnClickListener(this);
        edtPasswordConfirm.setOnClickListener(this);
        relativeLayoutChangePass = (RelativeLayout) mRootView.findViewById(R.id.rllayout_edit_profile_change_password);
        relativeLayoutChangePass.setOnClickListener(this);
        // Created once and reused on every birthday tap; chosen dates come back through
        // onDateChange.
        mDatePickerDialog = DatePickerDialog.newInstance(this);
        // Both password fields get the eye icon, whitespace clearing and the show/hide toggle.
        initPasswordField(edtPassword);
        initPasswordField(edtPasswordConfirm);

        // A tap on the email field puts back an invalid address that isEmailValid moved into temp,
        // moves the cursor to its end and then forgets it, so only the first tap restores it.
        edtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(temp)) {
                    edtEmail.setText(temp);
                    requestFocus(edtEmail);
                    temp = "";
                }
            }
        });
        // Fills the form from the cached member now; the server reply calls this again later with
        // fresh data.
        updateMemberInfoToUI(mMemberInfo);

        tvAutoCompletedLocation.setOnAutoSuggestionListener(new BaseAutoSuggestion.OnAutoSuggestionListener() {
            @Override
            public void onSuggestEnd(int fullSuggestionHeight) {
                // Scrolling only happens while the spacer view is shown. The field's screen
                // position is written into the inherited mCoordinates array.
                if (mKeyboardInjectorView.isShown()) {
                    tvAutoCompletedLocation.getLocationOnScreen(mCoordinates);
                    // Space between the field's bottom edge and the top of the keyboard: screen
                    // height minus keyboard height minus the field's screen y plus its text box
                    // height. E.g. screen 1920, keyboard 800 and a field at y 900 with a 100 px
                    // box give 120 px.
                    int mScreenVisibleSpace = ViewUtils.getScreenHeight(getContext()) - mKeyboardHeight - (mCoordinates[1] + tvAutoCompletedLocation.getEditText().getHeight());
                    // With a 300 px list, 300 − 120 = 180 px would be hidden, so the view scrolls
                    // by 230 px, including the fixed 50 px extra. A list that fits gives zero or
                    // less and no scroll.
                    int mNeedScrollSpace = fullSuggestionHeight - mScreenVisibleSpace;
                    if (mNeedScrollSpace > 0) {
                        // make sure the suggestion view is "just fully" display in the screen
                        mScrollView.scrollBy(0, mNeedScrollSpace + 50);
                    }
                }
            }
        });

    }
    /**
     * Central click handler. Every click first brings back the bottom tab bar, then the view id
     * picks the action; ids not listed do nothing.
     */
    public void onClick(View view) {
        mMainActivity.showBottomTabBar();
        switch (view.getId()) {
            case R.id.edit_profile_iv_icon_edit_avatar:
                // Request code 9 is matched in onRequestPermissionsResult, which opens the chooser
                // once storage read access is granted.
                if (PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPickupSelectionDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9);
                }
                break;
            // A tap on the form background closes the calendar picker if it is up.
            case R.id.lnlayout_update_profile:
                if (mCalendarPicker.isShown()) {
                    hideCalendarPicker();
                }
                break;
            case R.id.v_shadow:
                if (mCalendarPicker.isShown()) {
                    mCalendarPicker.startAnimation(mAnimCalendarDown);
                }
                break;
            case R.id.edit_profile_edt_birthday:
                // Both limits come from one Calendar: the max is now, and after the date is set
                // the same Calendar is moved back 150 years for the last setMinDate call. Together
                // they allow birthdays from the last 150 years up to today.
                Calendar calendar = Calendar.getInstance();
                long timeInMillis = calendar.getTimeInMillis();
                mDatePickerDialog.setMaxDate(timeInMillis);
                mDatePickerDialog.setMinDate(timeInMillis);
                // An empty field opens the picker at today; otherwise the shown text is parsed
                // with the dd/MM/yyyy pattern it was written in.
                if (TextUtils.isEmpty(ftvBirthday.getText()) ) {
                    mDatePickerDialog.setDate(Calendar.getInstance());
                } else {
                    String birthday=ftvBirthday.getText().toString().trim();
                    mDatePickerDialog.setDate(DateUtis.convertStringToCalendar(birthday, "dd/MM/yyyy"));
                }
                calendar.add(Calendar.YEAR,-150);
                long materialToMillis = calendar.getTimeInMillis();
                mDatePickerDialog.setMinDate(materialToMillis);
                mDatePickerDialog.show(getFragmentManager(),"abc");
                break;
            case R.id.tv_cancel:
                hideCalendarPicker();
                break;
            case R.id.bt_save:
                // Saving needs every check in isValid to pass and a network connection; with no
                // network the tap has no effect.
                if ( isValid()){
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        updateAcountProfile();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only places the cursor after the last character of the given field.
     */
    private void requestFocus(FontableEditText edt) {
        edt.setSelection(edt.getText().length());
    }

    @Override
    public void onDestroyView() {
        // The keyboard callback is removed before the views are torn down, so it no longer fires
        // for this layout.
        if (mSoftKeyboardStateWatcher != null)
            mSoftKeyboardStateWatcher.unRegisterSoftKeyboardCallback();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The crop dialog opens here rather than in the photo callbacks. The flag is cleared first
        // so it opens once per photo, and the tag lookup avoids adding a second crop dialog when
        // one is already attached.
        if (mShouldShowCropDialog && !TextUtils.isEmpty(mPickedUpPhotoPath)) {
            mShouldShowCropDialog = false;
            if (getChildFragmentManager().findFragmentByTag(CropImageDialogFragment.TAG) == null) {
                showCropImageDialog(mPickedUpPhotoPath);
            }
        }
    }

    /**
     * Both fields are bound to the same avatar view id. After the first layout pass it records
     * that view's size, writes the size and position into mIvAvatar's layout params, then removes
     * the listener so this runs only once.
     */
    private void setupAvatarLayout() {
        mVDefaultAvatar = mRootView.findViewById(R.id.edit_profile_riv_avatar);
        mIvAvatar = (ImageView) mRootView.findViewById(R.id.edit_profile_riv_avatar);
        mVDefaultAvatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAvatarWidth = mVDefaultAvatar.getWidth();
                mAvatarHeight = mVDefaultAvatar.getHeight();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvAvatar.getLayoutParams();
                params.width = mAvatarWidth;
                params.height = mAvatarHeight;
                mIvAvatar.setLayoutParams(params);
                mIvAvatar.setX(mVDefaultAvatar.getX());
                mIvAvatar.setY(mVDefaultAvatar.getY());
                mVDefaultAvatar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Stores the bitmap as passed for upload by callUpdateProfileAPI, hides the default avatar
     * view and shows the bitmap resized by ImageUtils.resizeBitmapKeepRatio to the measured avatar
     * size.
     */
    public void setCroppedBitmap(Bitmap croppedBitmap) {
        mCroppedBitmap = croppedBitmap;
        mVDefaultAvatar.setVisibility(View.GONE);
        mIvAvatar.setVisibility(View.VISIBLE);
        mIvAvatar.setImageBitmap(ImageUtils.resizeBitmapKeepRatio(mCroppedBitmap, mAvatarWidth, mAvatarHeight));
    }

    /**
     * Only sets the activated state, which the view's drawables can style; the enabled state is
     * left as it is.
     */
    private void setViewEnable(View view, boolean enabled) {
        view.setActivated(enabled);
    }

    @Override
    protected void handleCapturedCameraPhoto(String pathToPhoto) {
        if (mPickupDialog != null && mPickupDialog.isShowing()) {
            mPickupDialog.dismiss();
        }
        mPickedUpPhotoPath = pathToPhoto;
        mShouldShowCropDialog = true;
    }

    @Override
    protected void handlePhotoFromGallery(String photoPath) {
        if (mPickupDialog != null && mPickupDialog.isShowing()) {
            mPickupDialog.dismiss();
        }
        mPickedUpPhotoPath = photoPath;
        mShouldShowCropDialog = true;
    }

    /**
     * Builds a chooser dialog with no title and a transparent background. The camera row needs
     * camera permission and otherwise asks with code 10; the gallery row starts the gallery pick
     * straight away.
     */
    private void showPickupSelectionDialog() {
        mPickupDialog = new Dialog(getContext());
        mPickupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestFeature must be called before setContentView, or Android throws when the feature
        // is requested.
        mPickupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mPickupDialog.setContentView(R.layout.dialog_pickup_image);

        LinearLayout llCapture = (LinearLayout) mPickupDialog.findViewById(R.id.llayout_pickup_camera);
        LinearLayout llGallery = (LinearLayout) mPickupDialog.findViewById(R.id.llayout_pickup_gallery);

        llCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.CAMERA)) {
                    getPictureFromCamera();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 300);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                }
            }
        });

        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPictureFromGallery();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 300);
            }
        });

        mPickupDialog.show();
    }

    /**
     * Loads the slide-up and slide-down animations. Slide-up hides both the picker and its shadow
     * when it ends; slide-down hides only the picker and marks the form activated.
     */
    private void initAnim() {
        mAnimCalendarUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mAnimCalendarDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        mAnimCalendarUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mCalendarPicker.setVisibility(View.GONE);
                mCalendarPickerShadow.setVisibility(View.GONE);
            }
        });
        mAnimCalendarDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mCalendarPicker.setVisibility(View.GONE);
                setViewEnable(lnlayout_update_profile, true);
            }
        });
    }

    /**
     * Decodes the file scaled to the screen width, rotates it by its EXIF data and opens the crop
     * dialog only when a bitmap comes back.
     */
    private void showCropImageDialog(String path) {
        Bitmap nativeBitmap = ImageUtils.decodeBitmapFromFile(new File(path), ViewUtils.getScreenWidth(getContext()));
        Bitmap rotatedBitmap = ImageUtils.getEXIFBitmap(nativeBitmap, path);
        if (rotatedBitmap != null) {
            CropImageDialogFragment.show(rotatedBitmap, getChildFragmentManager());
        }
    }

    /**
     * An empty email gets a highlighted hint asking for one, and the view scrolls to the field. A
     * malformed email is saved into temp and cleared, and the hint says it is invalid; e.g. "ann@"
     * moves to temp and the field shows the invalid-email hint until the next tap restores it.
     */
    private boolean isEmailValid() {
        EmailValidator emailValidator = new EmailValidator(getContext());
        if (TextUtils.isEmpty(edtEmail.getText().toString())) {
            edtEmail.getText().clear();
            edtEmail.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            edtEmail.setHintText(getResources().getString(R.string.sign_up_enter_email));
            int scrollSpace = edtEmail.getBottom();
            mScrollView.scrollTo(0, scrollSpace);
            return false;
        } else if (!emailValidator.isValid(edtEmail.getText().toString())) {
            temp = edtEmail.getText().toString();
            edtEmail.getText().clear();
            edtEmail.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            edtEmail.setHintText(getResources().getString(R.string.invalid_email));
            return false;
        }
        return true;
    }

    /**
     * An empty phone is accepted, and a non-empty one must pass PhoneValidator. A
     * ValidatorException is printed and the number is then treated as valid.
     */
    private boolean validatePhoneNumber() {
        if (!TextUtils.isEmpty(edtPhoneNumber.getText().toString().trim())) {
            PhoneValidator phoneValidator = new PhoneValidator(getContext());
            try {
                if (!phoneValidator.isValid(edtPhoneNumber.getText().toString().trim())) {
                    return false;
                }
            } catch (ValidatorException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Both fields blank means no password change and passes. A blank confirmation is flagged on
     * its own. Otherwise the trimmed texts must match: "abc" against "abd" clears both fields and
     * shows a mismatch hint in each. A blank password with a filled confirmation fails at the
     * match check.
     */
    private boolean validatePassword() {
        if (TextUtils.isEmpty(edtPassword.getText().toString().trim()) && TextUtils.isEmpty(edtPasswordConfirm.getText().toString().trim())) {
            return true;
        }

        if (TextUtils.isEmpty(edtPasswordConfirm.getText().toString().trim())) {

            edtPasswordConfirm.setHintText(getResources().getString(R.string.sign_up_enter_confirm_password));
            edtPasswordConfirm.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            edtPasswordConfirm.requestFocus();
            return false;
        }

        if (!edtPassword.getText().toString().trim().equals(edtPasswordConfirm.getText().toString().trim())) {
            edtPassword.setText("");
            edtPasswordConfirm.setText("");
            edtPassword.setHintText(getResources().getString(R.string.sign_up_passwords_not_match));
            edtPassword.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            edtPasswordConfirm.setHintText(getResources().getString(R.string.sign_up_passwords_not_match));
            edtPasswordConfirm.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            return false;
        }
        return true;
    }

    /**
     * Invalid email text removed by isEmailValid and restored on the next email tap; isValid
     * clears it once the email validates.
     */
    private String temp = "";

    /**
     * Runs every check without stopping at the first failure, so all bad fields are marked in one
     * pass. Each failure appends a name to s, and the form is valid only when s stays empty.
     * Checks that run later win focus and scroll: an empty email scrolls to its field after the
     * name checks scrolled to the top.
     */
    private boolean isValid() {
        boolean b = true;
        String s = "";
        if (!validatePassword()) {
            s = s + "password;";
        }
            if (TextUtils.isEmpty(edtFirstName.getText().toString().trim())) {
                edtFirstName.getText().clear();
                edtFirstName.setHintText(getResources().getString(R.string.sign_up_enter_first_name));
                edtFirstName.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                edtFirstName.requestFocus();
                s = s + "FirstName;";
            }
        if (TextUtils.isEmpty(edtLastName.getText().toString().trim())) {
            edtLastName.getText().clear();
            edtLastName.setHintText(getResources().getString(R.string.sign_up_enter_last_name));
            edtLastName.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            edtLastName.requestFocus();
            s = s + "LastName;";
        }
        // On failure the phone text is replaced by an error hint. A valid phone gets an empty
        // hint, which removes an earlier error message.
        if (!validatePhoneNumber()) {
            edtPhoneNumber.setText("");
            edtPhoneNumber.setHintText(getResources().getString(R.string.invalid_phone_number));
            edtPhoneNumber.setHintTextColor(getResources().getColor(R.color.tour_registration_selected));
            edtPhoneNumber.requestFocus();
            s = s + "PhoneNumber;";
        } else {
            edtPhoneNumber.setHintText("");
        }
        if (!isEmailValid()) {
            s = s + "Email;";
        } else {
            temp = "";
        }

        if (!s.equals(""))
            b = false;

        return b;
    }

    private void hideCalendarPicker() {
        mCalendarPicker.startAnimation(mAnimCalendarDown);
    }


    /**
     * Loads the member's photo URL into the avatar view through the shared ImageLoader instance; a
     * null member leaves the view unchanged.
     */
    private void updateAvatarUser(MemberInfo memberInfo) {
        if (memberInfo == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(memberInfo.getPhotoUrl(), mIvAvatar);
    }

    /**
     * Only non-empty values are copied, so an empty value from the server leaves the field's
     * current text in place. A null state or an empty state name leaves the location field
     * untouched.
     */
    private void updateMemberInfoToUI(MemberInfo memberInfo) {
        if (memberInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(memberInfo.getFirstName())) {
            edtFirstName.setText(memberInfo.getFirstName());
        }
        if (!TextUtils.isEmpty(memberInfo.getEmail())) {
            edtEmail.setText(memberInfo.getEmail());
        }
        if (!TextUtils.isEmpty(memberInfo.getLastName())) {
            edtLastName.setText(memberInfo.getLastName());
        }
        if (!TextUtils.isEmpty(memberInfo.getAddress())) {
            edtAddress.setText(memberInfo.getAddress());
        }
        if (!TextUtils.isEmpty(memberInfo.getUserName())) {
            mTvAccountName.setText(memberInfo.getUserName());
        }

        if (memberInfo.getState()!=null) {
            if ( !TextUtils.isEmpty(memberInfo.getState().getStateName()) ) {
                tvAutoCompletedLocation.setText(memberInfo.getState().getStateName(), false);
            }
        }

        String birthDay = memberInfo.getBirthday();
        if (!TextUtils.isEmpty(birthDay)) {
            // A 10-character value already has the dd/MM/yyyy length and is shown as is; longer
            // values are treated as server time and reformatted.
            if ( birthDay.length() > 10 ) {
                // server time format, convert to dd/MM/yyyy
                Date convertRespondedTimeToDate = DateUtis.convertRespondedTimeToDate(birthDay);
                birthDay = DateUtis.convertDateToString(convertRespondedTimeToDate, "dd/MM/yyyy");
                ftvBirthday.setText(birthDay);
            } else {
                ftvBirthday.setText(birthDay);
            }
            // The shown date is parsed back to fill day, month and year without zero padding.
            // Calendar months start at 0, hence the +1; if 05/03/1990 is read as 5 March 1990, the
            // parts become "5", "3" and "1990".
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dayMonthYearStringToDate(birthDay));
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            year = String.valueOf(calendar.get(Calendar.YEAR));
            day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }
        if (!TextUtils.isEmpty(memberInfo.getPhoneNumber())) {
            edtPhoneNumber.setText(memberInfo.getPhoneNumber());
        }
        // The default avatar shows a word built from the first and last names by
        // CommonUtils.getRepresentWordOfUser.
        mTvDefaultAvatar.setText(CommonUtils.getRepresentWordOfUser(memberInfo.getFirstName(), memberInfo.getLastName()));
    }

    /**
     * When the text becomes blank or only spaces it is cleared and the hint is emptied, so
     * whitespace is never kept and any error hint disappears.
     */
    private void addTextWatcher(EditText edtC) {
        edtC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    edtC.getText().clear();
                    edtC.setHint("");
                }
            }
        });
    }

    /**
     * Puts the eye icon at the right end, clears input that is only whitespace, and lets a tap on
     * the icon switch between hidden and shown text.
     */
    private void initPasswordField(FontableEditText edt) {
        edt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_eye), null);

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    edt.getText().clear();
                }
            }
        });


        // tapping the eye icon toggles between hidden and visible password
        edt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP makes each tap toggle once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (edt.getCompoundDrawables()[2] != null) {
                        // Hit test for the icon: the threshold is edtPassword's right edge minus
                        // this field's left edge minus the icon width. E.g. right 1000, left 40
                        // and an icon 60 wide put it at x 900.
                        if (event.getX() >= (edtPassword.getRight() - edt.getLeft() - edt.getCompoundDrawables()[2].getBounds().width())) {
                            // The current input type picks the direction of the toggle;
                            // setSelection then puts the cursor back at the end after the type
                            // changes.
                            if (edt.getInputType() == 144) {
                                edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                edt.setSelection(edt.length());
                            } else {
                                edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                                edt.setSelection(edt.length());
                            }
                        }
                    }

                }
                // Returning false lets the field still handle the touch itself, so focus and
                // cursor placement keep working.
                return false;
            }
        });

    }

    private void handlePassWordTextChange() {
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends params as a multipart POST to the update URL, with the avatar as a bitmap part when
     * one exists. The reply reaches onDataUpdated as UPDATE_PROFILE under this screen's TAG.
     */
    private void callUpdateProfileAPI(Map<String, String> params) {
        List<BaseHttpDataHelper.BitmapObj> listBitmap = new ArrayList<>();
        if (mCroppedBitmap != null && !mCroppedBitmap.isRecycled()) {
            listBitmap.add(new BaseHttpDataHelper.BitmapObj(mCroppedBitmap, "Avatar"));
        }
        HttpDataHelper.getInstance().executeMultipartBitmapData(HttpURL.URL_UPDATE_PROFILE, HttpRequestType.POST, new HttpMethodParams(HttpMethod.UPDATE_PROFILE, TAG), params, listBitmap);
    }

    private void callGetProfileDetailAPI() {
        // The loading dialog appears only when the network is up and the member id is positive,
        // while the request itself goes out for any positive id.
        if (NetworkUtils.isNetworkAvailable(MainApplication.getMainApplication()) && mMemberInfo != null && mMemberInfo.getMemberId() > 0) {
            mLoadingDialog = FullscreenLoadingDialog.showDialog(getChildFragmentManager());
        }
        if (mMemberInfo != null && mMemberInfo.getMemberId() > 0) {
            // The member id is formatted into the profile URL template. A missing member or a
            // non-positive id only shows a toast.
            String memberProfileUrl = String.format(HttpURL.URL_MEMBER_PROFILE_BY_ID, mMemberInfo.getMemberId());
            Logger.showLogD("TAG", "callGetProfileDetail " + memberProfileUrl);
            HttpDataHelper.getInstance().executeAppFormData(true, memberProfileUrl, HttpRequestType.GET, null, new HttpMethodParams(HttpMethod.GET_MEMBER_PROFILE_BY_ID, TAG));
        } else {
            Toaster.showToast("Member is not available");
        }
    }

    private void updateAcountProfile() {
        // Collects the form into the update parameters, shows the loading dialog and sends the
        // request; isValid has already passed when this runs.
        String name = "" + edtLastName.getText() + edtFirstName.getText();

        Map<String, String> params = new HashMap<>();
        AddressInfo addressInfo = tvAutoCompletedLocation.getSelectedItem();
        // City coordinates are sent only when a place is selected and both latitude and longitude
        // are non-zero.
        if (addressInfo != null && addressInfo.getLat() != 0 && addressInfo.getLng() != 0) {
            params.put("CityLat", String.valueOf(addressInfo.getLat()));
            params.put("CityLong", String.valueOf(addressInfo.getLng()));
        }
        params.put("Email", edtEmail.getText().toString().trim());
        params.put("FirstName", edtFirstName.getText().toString().trim());
        params.put("LastName", edtLastName.getText().toString().trim());
        params.put("UserName", mTvAccountName.getText().toString().trim());

        // Birthday goes out as month/day/year from the stored parts, e.g. "11/07/1992", or as an
        // empty string when the field is blank.
        if (!TextUtils.isEmpty(ftvBirthday.getText().toString().trim())) {
            params.put("Birthday", month + "/" + day + "/" + year);
        } else {
            params.put("Birthday", "");
        }
        params.put("Address", edtAddress.getText().toString().trim());
        params.put("PhoneNumber", String.valueOf(edtPhoneNumber.getText().toString().trim()));
        // Blank password fields resend the member's stored password; otherwise the confirmation
        // value is sent, which validatePassword has already matched to the password.
        if (TextUtils.isEmpty(edtPassword.getText().toString().trim()) && TextUtils.isEmpty(edtPasswordConfirm.getText().toString().trim())) {

            params.put("Password", mMemberInfo.getPassword());

        } else {
            params.put("Password", edtPasswordConfirm.getText().toString().trim());
        }
        params.put("DeviceTokenId", "1");
        params.put("Authorization", SavedStore.getToken());
        // Geog is a JSON object holding the selected place's Lat and Lng. It is added whenever a
        // place is selected, even when its coordinates are zero.
        if (tvAutoCompletedLocation.getSelectedItem() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Lat", tvAutoCompletedLocation.getSelectedItem().getLat());
                jsonObject.put("Lng", tvAutoCompletedLocation.getSelectedItem().getLng());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("Geog", "" + jsonObject);
        }
        // Shown before the request goes out and dismissed in onDataUpdated.
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getChildFragmentManager());
        callUpdateProfileAPI(params);
    }

    @Override
    public void onDataUpdated(HttpDataResult results) {
        Logger.showLogD("TAG", "Edit Profile onDataUpdated");
        if (!TAG.equals(results.getMethodParams().getTag())) {
            return;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        if (results.getStatus() == HttpAPIStatus.SUCCESS) {
            HttpMethod httpMethod = results.getMethodParams().getMethodName();
            switch (httpMethod) {
                case GET_MEMBER_PROFILE_BY_ID:
                    // The fetched profile replaces the cached copy and refills both the form and
                    // the avatar.
                    mMemberInfo = (MemberInfo) results.getData();
                    updateMemberInfoToUI(mMemberInfo);
                    updateAvatarUser(mMemberInfo);
                    break;
                case UPDATE_PROFILE:
                    // The updated member becomes the app-wide member, the drawer is flagged to
                    // reload its avatar, and the success dialog reports back to onClose.
                    mMemberInfo = (MemberInfo) results.getData();
                    MainApplication.getMainApplication().setMemberInfo(mMemberInfo);
                    DrawerFragment.needRefeshAvatar = true;
                    updateMemberInfoToUI(mMemberInfo);
                    ErrorShowingDialog.showSuccessDialog(getFragmentManager(), results.getMessage(), this);
                    break;
            }
        } else {
            ErrorShowingDialog.showDialog(getFragmentManager(), results.getMessage());
        }

    }


    @Override
    public void onDateChange(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        this.day = dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth + "";
        this.month = (monthOfYear) < 10 ? ("0" + monthOfYear) : monthOfYear + "";
        this.year = year + "";
        ftvBirthday.setText(this.day + "/" + this.month + "/" + this.year);
        mMemberInfo.setBirthday(this.day + "/" + this.month + "/" + this.year);
    }

    @Override
    public void onClose(boolean shouldPop) {

        // Leaves the screen only when the success dialog asks for a pop.
        if (shouldPop) {
            getStackViewActivity().popFragments();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 9 and 10 match the storage request in onClick and the camera request in the
        // chooser.
        switch (requestCode) {
            case 9:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPickupSelectionDialog();
                }
                break;
            case 10:
                // Once camera access is granted, capture starts directly without reopening the
                // chooser.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPictureFromCamera();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 300);
                }
                break;
        }
    }
}
