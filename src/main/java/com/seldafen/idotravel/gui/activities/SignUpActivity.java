/*
 * Shows a sign-up form, checks its fields, and registers an account over HTTP, either manually or
 * linked to a Facebook profile read from SavedStore. The avatar is picked from the camera or
 * gallery through the base class callbacks, which only record the photo path and set a flag;
 * onResumeFragments then opens the crop dialog, and a cropped bitmap reaches the screen through
 * setCroppedBitmap. A data listener attached between onStart and onStop receives each HTTP result
 * and routes it by method name. A manual registration with an avatar is followed by a second
 * upload request, and only its success ends the sign-up.
 */
package com.seldafen.idotravel.gui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.facebook.FacebookUser;
import com.seldafen.idotravel.data.BaseHttpDataHelper;
import com.seldafen.idotravel.data.BaseHttpDataHelper.BitmapObj;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.gui.components.RoundedImageView;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.TermsAndConditionsDialog;
import com.seldafen.idotravel.gui.fragments.CropImageDialogFragment;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.ImageUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.throrinstudio.android.common.libs.validator.validator.EmailValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields mirror the form; the avatar size fields are set once after the first layout pass and are
 * needed before any bitmap is shown.
 */
public class SignUpActivity extends BasePickupImageActivity implements OnClickListener{
    public static final String TAG = "SignUpActivity";

    private Button mBtSignUp;
    private FontableTextView mTvSignUpLink;
    private CustomInputBox mBoxLastName;
    private CustomInputBox mBoxFirstName;
    private CustomInputBox mBoxUsername;
    private CustomInputBox mBoxEmail;
    private CustomInputBox mBoxPassword;
    private CustomInputBox mBoxConfirmPassword;

    private FontableTextView mTvRule;
    private LinearLayout lnlayout_signup;
    /**
     * Trimmed copies of the form values, filled by isValid and read by sendDataToServer, so a send
     * must always follow a successful isValid call.
     */
    private String mLastName;
    private String mFirstName;
    private String mUsername;
    private String mEmail;
    private String mPassword;
    private String mConfirmPassword;

    private RoundedImageView mIvAvatar;
    private View mVEditingPencil;
    private View mVDefaultAvatar;

    /**
     * Photo path and flag set by the camera or gallery callbacks; onResumeFragments consumes them
     * to open the crop dialog once.
     */
    private String mPickedUpPhotoPath;
    private Dialog mPickupDialog;
    private boolean mShouldShowCropDialog = false;

    /**
     * Bitmap uploaded as the avatar; null means no avatar part is sent and no follow-up upload
     * request is made after manual registration.
     */
    private Bitmap mCroppedBitmap;
    /**
     * Shown when a request starts and dismissed on error or when the sign-up flow ends.
     */
    private FullscreenLoadingDialog mLoadingDialog;
    private TermsAndConditionsDialog mTermsAndConditionsDialog;

    /**
     * Copied from the default avatar placeholder in the first global layout pass; zero until then.
     */
    private int mAvatarWidth;
    private int mAvatarHeight;

    /**
     * Non-null only when the screen was opened with the fromFacebook extra and a stored Facebook
     * user exists; sendDataToServer uses it to pick the Facebook registration call.
     */
    private FacebookUser facebookUser;

    /**
     * True when the caller expects a result back instead of a jump to the main screen.
     */
    private boolean isRequired=false;

    /**
     * Read from SavedStore in onCreate; null when loading fails, in which case handleTextLink
     * falls back to its default URL.
     */
    private CompanyInfo mCompanyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        View v = findViewById(R.id.lnlayout_signup);
        // isRequired is read from the intent on every start, including recreation from saved state.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            isRequired= false;
        } else {
            isRequired= extras.getBoolean("isRequired");
        }



        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        mBtSignUp = (Button) findViewById(R.id.bt_sign_up);
        mVEditingPencil = findViewById(R.id.flayout_editing_pencil);

        mBoxLastName = (CustomInputBox) findViewById(R.id.customInputBox_last_name);
        mBoxFirstName = (CustomInputBox) findViewById(R.id.customInputBox_first_name);
        mBoxUsername = (CustomInputBox) findViewById(R.id.customInputBox_username);
        mBoxEmail = (CustomInputBox) findViewById(R.id.customInputBox_email);
        mBoxPassword = (CustomInputBox) findViewById(R.id.customInputBox_password);
        mBoxConfirmPassword = (CustomInputBox) findViewById(R.id.customInputBox_confirm_password);

        mTvSignUpLink = (FontableTextView) findViewById(R.id.tv_sign_up_link);

        mTvSignUpLink.setOnClickListener(this);
        mVEditingPencil.setOnClickListener(this);
        mBtSignUp.setOnClickListener(this);

        mTvRule = (FontableTextView) findViewById(R.id.tv_rule);

        lnlayout_signup = (LinearLayout) findViewById(R.id.lnlayout_signup);
         lnlayout_signup.setOnClickListener(this);

        // Company info must be loaded before handleTextLink, which reads its terms URL; an
        // IOException only prints a stack trace and leaves the field null.
        try {
            mCompanyInfo = (CompanyInfo) SavedStore.getObject("pref_company_info");
        } catch (IOException e) {
            e.printStackTrace();
        }

        handleTextLink();
        // Avatar setup comes last because its layout listener also triggers the Facebook prefill,
        // which writes into the input boxes found above.
        setupAvatarLayout();
    }

    /**
     * Builds the rule text with the middle part clickable, so tapping it opens the terms dialog
     * with the company URL.
     */
    private void handleTextLink() {

        String rule1 = getResources().getString(R.string.sign_up_register_rule_part1);
        String rule2 = getResources().getString(R.string.sign_up_register_rule_part2);
        String rule3 = getResources().getString(R.string.sign_up_register_rule_part3);

        // The three parts are joined with single spaces. rule1.length() is the index of the first
        // space, and rule2 starts right after it.
        String ruleFull = rule1 + " " + rule2 + " " + rule3;
        final String termsAndConditionsURL = mCompanyInfo != null ? mCompanyInfo.getTermsAndConditions() : "http://google.com.vn";

        SpannableString ss = new SpannableString(ruleFull);
        ClickableSpan clickRule = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mTermsAndConditionsDialog = TermsAndConditionsDialog.showDialog(getSupportFragmentManager(), termsAndConditionsURL, getString(R.string.sign_up_conditions));
            }
        };
        // With rule1 "By" (length 2) and rule2 "terms" (length 5), the clickable range is 3 to 8,
        // exactly the word terms.
        ss.setSpan(clickRule, rule1.length() + 1, rule1.length() + rule2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color range starts one character earlier, at index 2, so it also covers the space
        // before rule2.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.selector_text_info)), rule1.length(), rule1.length() + rule2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the same range as the clickable span so the link draws in color without an
        // underline.
        ss.setSpan(new NoUnderlineSpan(), rule1.length() + 1, rule1.length() + rule2.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvRule.setText(ss);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps inside the text view.
        mTvRule.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An UnderlineSpan that turns underlining off when drawn; the Parcel constructor reads nothing
     * from the parcel.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        public NoUnderlineSpan() {}

        public NoUnderlineSpan(Parcel parcel) {}

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }

    @Override
    protected void onStart(){
        // The listener is attached only while the activity is started, so results are handled here
        // only between onStart and onStop.
        HttpDataHelper.getInstance().addDataUpdateListener(mOnDataUpdateListener);
        ViewUtils.setupUIHideKB(findViewById(R.id.lnlayout_signup).getRootView());
        super.onStart();
    }

    @Override
    protected void onStop(){
        HttpDataHelper.getInstance().removeDataUpdateListener(mOnDataUpdateListener);
        super.onStop();
    }

    /**
     * Prefills names and email from the stored Facebook user and loads the profile image, which is
     * cropped and shown as the avatar.
     */
    private void fillDataFromFacebook(){
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromFacebook")) {
            facebookUser = (FacebookUser) SavedStore.getFbUserObject();
            if (facebookUser != null) {
                mBoxFirstName.setText(facebookUser.getFirst_name());
                mBoxLastName.setText(facebookUser.getLast_name());
                mBoxEmail.setText(facebookUser.getEmail());
                Logger.showLogD(TAG, "Facebook avatar URL:"+facebookUser.getAvatarURL());
                ImageLoader.getInstance().loadImage(facebookUser.getAvatarURL(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Logger.showLogI(TAG, "Facebook avatar onLoadingComplete: " + loadedImage.getByteCount());
                        if (loadedImage != null){
                            // The second argument is half the shorter side, for example 150 for a
                            // 400 by 300 image.
                            Bitmap croppedBitmap = CropImageDialogFragment.getCropImage(loadedImage, Math.min(loadedImage.getWidth(), loadedImage.getHeight()) / 2);
                            // setCroppedBitmap scales to mAvatarWidth and mAvatarHeight, which is
                            // why this method is only called after the first layout pass.
                            setCroppedBitmap(croppedBitmap);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    /**
     * An empty email gets the enter-email message; a non-empty one is then checked for format, and
     * each passed check clears the box error.
     */
    private boolean isEmailValid() {
        if (TextUtils.isEmpty(mEmail)) {
            mBoxEmail.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_email));
            return false;
        } else {
            mBoxEmail.setBackgroundError(false, "");
        }

        EmailValidator emailValidator = new EmailValidator(this);
        if (!emailValidator.isValid(mEmail)) {
            mBoxEmail.setBackgroundError(true, getResources().getString(R.string.invalid_email));
            return false;
        } else {
            mBoxEmail.setBackgroundError(false, "");
        }
        return true;
    }

    /**
     * Returns true only when both passwords are non-empty and equal; otherwise each box gets its
     * own error. For "abc" against "abd" both boxes show the not-match message, while an empty box
     * shows its enter message instead.
     */
    private boolean validatePassword() {
        if (TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mConfirmPassword) || !mPassword.equals(mConfirmPassword)) {
            if (TextUtils.isEmpty(mPassword)) {
                mBoxPassword.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_password));
            } else {
                mBoxPassword.setBackgroundError(false, "");
            }

            if (TextUtils.isEmpty(mConfirmPassword)) {
                mBoxConfirmPassword.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_confirm_password));
            } else {
                mBoxConfirmPassword.setBackgroundError(false, "");
            }

            if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mConfirmPassword)) {
                if (!mPassword.equals(mConfirmPassword)) {
                    mBoxPassword.setBackgroundError(true, getResources().getString(R.string.sign_up_passwords_not_match));
                    mBoxConfirmPassword.setBackgroundError(true, getResources().getString(R.string.sign_up_passwords_not_match));
                } else {
                    mBoxPassword.setBackgroundError(false, "");
                    mBoxConfirmPassword.setBackgroundError(false, "");
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Stores trimmed values in the fields and returns true only when every field passes; passwords
     * are trimmed too.
     */
    private boolean isValid() {
        mLastName = mBoxLastName.getText().trim();
        mFirstName = mBoxFirstName.getText().trim();
        mUsername = mBoxUsername.getText().trim();
        mEmail = mBoxEmail.getText().trim();
        mPassword = mBoxPassword.getText().trim();
        mConfirmPassword = mBoxConfirmPassword.getText().trim();

        // The condition stops at the first failure, so the branch below runs every check again to
        // update the error state of every box, not just the first failing one.
        if (TextUtils.isEmpty(mLastName) || TextUtils.isEmpty(mFirstName) || TextUtils.isEmpty(mUsername) ||
                !isEmailValid() || TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mConfirmPassword) || !validatePassword()) {
            if (TextUtils.isEmpty(mLastName)) {
                mBoxLastName.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_last_name));
            } else {
                mBoxLastName.setBackgroundError(false, "");
            }

            if (TextUtils.isEmpty(mFirstName)) {
                mBoxFirstName.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_first_name));
            } else {
                mBoxFirstName.setBackgroundError(false, "");
            }

            if (TextUtils.isEmpty(mUsername)) {
                mBoxUsername.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_username));
            } else {
                mBoxUsername.setBackgroundError(false, "");
            }

            isEmailValid();
            validatePassword();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The crop dialog is opened here instead of in the photo callbacks, once the activity's
     * fragments are resumed. The flag is cleared first so it opens once per picked photo, and an
     * existing crop fragment with the same tag suppresses a second copy.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mShouldShowCropDialog &&  !TextUtils.isEmpty(mPickedUpPhotoPath)){
            mShouldShowCropDialog = false;
            if (getSupportFragmentManager().findFragmentByTag(CropImageDialogFragment.TAG) == null){
                showCropImageDialog(mPickedUpPhotoPath);
            }
        }
    }

    /**
     * Runs once after the first layout pass: the listener removes itself, then gives the avatar
     * image view the size and position of the default placeholder.
     */
    private void setupAvatarLayout() {
        mVDefaultAvatar = findViewById(R.id.flayout_avatar_default);
        mIvAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        mVDefaultAvatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mVDefaultAvatar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAvatarWidth = mVDefaultAvatar.getWidth();
                mAvatarHeight = mVDefaultAvatar.getHeight();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvAvatar.getLayoutParams();
                params.width = mAvatarWidth;
                params.height = mAvatarHeight;
                mIvAvatar.setLayoutParams(params);

                mIvAvatar.setX(mVDefaultAvatar.getX());
                mIvAvatar.setY(mVDefaultAvatar.getY());
                // The prefill runs here because the avatar size it needs for scaling is only known
                // now.
                fillDataFromFacebook();

            }
        });

    }

    /**
     * Decodes the file scaled to the screen width and passes it with the path through
     * ImageUtils.getEXIFBitmap; when the result is null no dialog is shown.
     */
    private void showCropImageDialog(String photoPath) {
        Bitmap decodedBitmap = ImageUtils.decodeBitmapFromFile(new File(photoPath), ViewUtils.getScreenWidth(this));
        Bitmap bitmap = ImageUtils.getEXIFBitmap(decodedBitmap, photoPath);
        if(bitmap != null){
            CropImageDialogFragment.show(bitmap, getSupportFragmentManager());
        }
    }

    @Override
    protected int getFragmentContainerResId() {
        return 0;
    }

    /**
     * Camera and gallery results are handled the same way: close the picker dialog, record the
     * path and let onResumeFragments open the crop dialog.
     */
    @Override
    protected void handleCapturedCameraPhoto(String photoPath) {
        if (mPickupDialog != null && mPickupDialog.isShowing()) {
            mPickupDialog.dismiss();
        }

        mPickedUpPhotoPath = photoPath;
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
     * A null or zero-byte bitmap shows the default placeholder and hides the image view; otherwise
     * the image is scaled to the avatar size keeping its ratio. The field is assigned in both
     * cases.
     */
    public void setCroppedBitmap(Bitmap bitmap) {
        mCroppedBitmap = bitmap;
        if (mCroppedBitmap != null && mCroppedBitmap.getByteCount()>0) {
            mVDefaultAvatar.setVisibility(View.GONE);
            mIvAvatar.setVisibility(View.VISIBLE);
            mIvAvatar.setImageBitmap(ImageUtils.resizeBitmapKeepRatio(mCroppedBitmap, mAvatarWidth, mAvatarHeight));
        } else {
            mVDefaultAvatar.setVisibility(View.VISIBLE);
            mIvAvatar.setVisibility(View.GONE);
        }
    }

    /**
     * Taps on the root layout and any other id reach the default branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_sign_up:
            // isValid fills the value fields that sendDataToServer reads.
            if (isValid()) {
                sendDataToServer();
            }
            break;

        case R.id.tv_sign_up_link:

            // Switches to sign-in and finishes, so back does not return to this form.
            Intent intent = new Intent(this,SignInActivity.class);
            startActivity(intent);
            finish();

            break;

        case R.id.flayout_editing_pencil:
            showPickupSelectionDialog();
            break;

        default:
            break;
        }
    }

    /**
     * A new dialog is built on every call; requestFeature has to run before setContentView, as
     * Android requires.
     */
    private void showPickupSelectionDialog() {
        mPickupDialog = new Dialog(this);
        mPickupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPickupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mPickupDialog.setContentView(R.layout.dialog_pickup_image);

        LinearLayout llayoutPickupCamera = (LinearLayout) mPickupDialog.findViewById(R.id.llayout_pickup_camera);
        LinearLayout llayoutPickupGallery = (LinearLayout) mPickupDialog.findViewById(R.id.llayout_pickup_gallery);

        llayoutPickupCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPictureFromCamera();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 300);
            }
        });

        llayoutPickupGallery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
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
     * Shows the loading dialog, then builds the form parameters shared by both calls. The device
     * token defaults to an empty string when none is stored. When a Facebook user is present, its
     * id, access token and photo URL are added and the Facebook endpoint is used.
     */
    private void sendDataToServer(){
        mLoadingDialog = FullscreenLoadingDialog.showDialog(getSupportFragmentManager());
        Map<String, String> params = new HashMap<String, String>();

        params.put("FirstName", mFirstName);
        params.put("LastName", mLastName);
        params.put("UserName", mUsername);
        params.put("Email", mEmail);
        params.put("Password", mPassword);

        params.put("DeviceTokenId", SavedStore.getString("pref_registration_token", ""));
        params.put("DeviceCode", CommonUtils.getDeviceUID());

        if(facebookUser != null){
            params.put("FbUserId", facebookUser.getId());
            // The token is sent as an empty string when the helper or its access token is missing.
            params.put("FbAccessToken", (getFacebookHelper() == null || getFacebookHelper().getAccessToken() == null) ? "" : getFacebookHelper().getAccessToken().getToken());
            params.put("PhotoUrl", facebookUser.getAvatarURL());
            callRegisterViaFacebook(params);
        }else{
            callRegisterManual(params);
        }
    }

    /**
     * Sends the form as multipart with the cropped avatar under the part name Avatar, or with an
     * empty image list when there is none.
     */
    private void callRegisterManual(Map<String, String> params){

        List<BitmapObj> listBitmap = new ArrayList<BaseHttpDataHelper.BitmapObj>();
        if(mCroppedBitmap != null){
            BitmapObj userBitmap = new BitmapObj(mCroppedBitmap, "Avatar");
            listBitmap.add(userBitmap);
        }

        HttpDataHelper.getInstance().executeMultipartBitmapData(HttpURL.URL_RegisterManual, HttpRequestType.POST, new HttpMethodParams(HttpMethod.RegisterManual, TAG), params, listBitmap);
    }

    /**
     * Same multipart shape as the manual call, aimed at the Facebook registration endpoint and
     * tagged with its method name.
     */
    private void callRegisterViaFacebook(Map<String, String> params){

        List<BitmapObj> listBitmap = new ArrayList<BaseHttpDataHelper.BitmapObj>();
        if(mCroppedBitmap != null){
            BitmapObj userBitmap = new BitmapObj(mCroppedBitmap, "Avatar");
            listBitmap.add(userBitmap);
        }

        HttpDataHelper.getInstance().executeMultipartBitmapData(HttpURL.URL_RegisterViaFacebook, HttpRequestType.POST, new HttpMethodParams(HttpMethod.RegisterViaFacebook, TAG), params, listBitmap);
    }

    /**
     * Routes each result by the method name stored in its params; only successful results reach
     * the switch.
     */
    private OnDataUpdateListener mOnDataUpdateListener = new OnDataUpdateListener() {

        @Override
        public void onDataUpdated(HttpDataResult result) {
            Logger.showLogD(TAG, "SignUp onDataUpdated: " + result.toString());
            if (result.getStatus() == HttpAPIStatus.SUCCESS) {
                switch (result.getMethodParams().getMethodName()) {
                case RegisterManual:
                    // After a manual registration with an avatar, the sign-up is not finished yet:
                    // a second request uploads the bitmap as AvatarPhoto with no form parameters,
                    // and its success below calls finishSignUp.
                    parseResponseBodySignUp(result);

                    if (mCroppedBitmap != null) {
                        List<BitmapObj> listBitmap = new ArrayList<BaseHttpDataHelper.BitmapObj>();
                        BitmapObj userBitmap = new BitmapObj(mCroppedBitmap, "AvatarPhoto");
                        listBitmap.add(userBitmap);
                        HttpDataHelper.getInstance().executeMultipartBitmapData(HttpURL.URL_Upload_avatar_photo, HttpRequestType.POST, new HttpMethodParams(HttpMethod.UploadAvatarPhoto, TAG),
                                null, listBitmap);
                    } else {
                        finishSignUp();
                    }
                    break;

                case UploadAvatarPhoto:
                    finishSignUp();
                    break;

                // The Facebook path does not make the follow-up avatar upload; it dismisses the
                // loading dialog, parses the body and either returns RESULT_OK or opens the main
                // screen.
                case RegisterViaFacebook:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismissAllowingStateLoss();
                    }
                    parseResponseBodySignUp(result);
                    if (isRequired){
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK,returnIntent);
                        finish();
                    } else {
                        Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }



                default:
                    break;
                }

            } else {
                // Every failure dismisses the loading dialog first, then decides where the message
                // appears.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismissAllowingStateLoss();
                }
                String errorMsg = result.getMessage();
                // For this code the message is parsed as JSON with per-field messages for user
                // name, email and password; a field is skipped when its text is empty or the
                // literal word null. If parsing throws, the raw message goes to the error dialog.
                if (result.getError().getError()== 1099){

                    Logger.showLogD(TAG, errorMsg);
                    try {
                        JSONObject jsonBody = new JSONObject(errorMsg);
                        String errorMsgUserName = jsonBody.optString("UserName");
                        String errorMsgEmail = jsonBody.optString("Email");
                        String errorMsgPassword = jsonBody.optString("Password");

                        if (!TextUtils.isEmpty(errorMsgUserName)&&(!errorMsgUserName.equals("null"))) {

                            mBoxUsername.setBackgroundError(true, errorMsgUserName);

                        }

                        if (!TextUtils.isEmpty(errorMsgEmail)&&(!errorMsgEmail.equals("null"))) {
                            mBoxEmail.setBackgroundError(true, errorMsgEmail);
                        }

                        if (!TextUtils.isEmpty(errorMsgPassword)&&(!errorMsgPassword.equals("null"))) {
                            mBoxPassword.setBackgroundError(true, errorMsgPassword);
                        }

                    } catch (Exception e) {
                        ErrorShowingDialog.showDialog(getSupportFragmentManager(), errorMsg);
                    }
                }
                else if (result.getError().getError()== 1001) {
                    mBoxUsername.setBackgroundError(true, errorMsg);
                }
                else if (result.getError().getError()== 1015) {
                    mBoxEmail.setBackgroundError(true, errorMsg);
                } else{
                    ErrorShowingDialog.showDialog(getSupportFragmentManager(), result.getMessage());
                }

            }
        }
    };

    /**
     * A sign-up started from a screen that requires login returns to it; otherwise the main
     * screen opens.
     */
    private void finishSignUp() {
        if (isRequired){
            // Clears the application's no-account login flag before returning RESULT_OK to the
            // caller.
            MainApplication.getMainApplication().setIsNoAccountUserLogin(false);
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            navigateToMainScreen();
        }
    }

    /**
     * Go to Main screen
     */
    private void navigateToMainScreen() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }

        // getMemberInfo must return a non-null object here, or setPassword throws; the trimmed
        // password from the box is stored in it before the main screen opens.
        MemberInfo memberInfo = MainApplication.getMainApplication().getMemberInfo();
        memberInfo.setPassword(mBoxPassword.getText().toString().trim());
        MainApplication.getMainApplication().setMemberInfo(memberInfo);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
