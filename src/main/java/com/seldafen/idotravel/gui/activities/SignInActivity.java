/*
 * Signs a user in by username and password or through Facebook, and requests a password reset.
 * Click handlers validate the input boxes, show a fullscreen loading dialog and post a form
 * request through the shared HttpDataHelper. The listener registered in onCreate and removed in
 * onDestroy receives the result, dismisses that dialog and branches on the request's method name.
 * The isRequired flag decides the exit path: when it is set, success returns RESULT_OK to the
 * caller, and otherwise MainActivity opens. A RESULT_OK from sign-up under request code 1001 or
 * 1002 is passed back the same way.
 */
package com.seldafen.idotravel.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seldafen.android_libs.wigets.FontableTextView;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.facebook.FacebookHelper;
import com.seldafen.idotravel.components.facebook.FacebookUser;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.CustomInputBox;
import com.seldafen.idotravel.gui.dialogs.ErrorShowingDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SignInActivity.class.getSimpleName();

    private Button mBtSignIn;
    private FontableTextView mTvCreateNewAccount;
    private LinearLayout mLlnFacebook;
    private FontableTextView mTvForgotPassword;
    private CustomInputBox mBoxUsername;
    private CustomInputBox mBoxPassword;
    private FullscreenLoadingDialog mLoadingDialog;
    /**
     * Set from the launching intent's isRequired extra. When true, this screen was opened for a
     * result and returns to its caller instead of opening the main screen.
     */
    private boolean isRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Read on first creation. On recreation from saved state the flag is read again from the
        // launching intent.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                isRequired = false;
            } else {
                isRequired = extras.getBoolean("isRequired");
            }
        } else {
            isRequired = getIntent().getBooleanExtra("isRequired", false);
        }
        mBtSignIn = (Button) findViewById(R.id.bt_sign_in);
        mTvCreateNewAccount = (FontableTextView) findViewById(R.id.tv_create_account);
        mTvForgotPassword = (FontableTextView) findViewById(R.id.tv_forgot_password);
        mLlnFacebook = (LinearLayout) findViewById(R.id.lln_facebook);
        mBoxUsername = (CustomInputBox) findViewById(R.id.customInputBox_username);
        mBoxPassword = (CustomInputBox) findViewById(R.id.customInputBox_password);
        mTvCreateNewAccount.setOnClickListener(this);
        mBtSignIn.setOnClickListener(this);
        mLlnFacebook.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);
        // Registered once per creation and removed in onDestroy, so results arrive only while the
        // activity exists.
        HttpDataHelper.getInstance().addDataUpdateListener(mOnDataUpdateListener);
    }

    @Override
    protected void onStart() {
        ViewUtils.setupUIHideKB(findViewById(R.id.lln_layout).getRootView());
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sign_in:
                // A request goes out only when both boxes are non-empty; otherwise the empty boxes
                // are marked with an error.
                if (validateInput()) {
                    callSignInManual();
                }
                break;
            case R.id.tv_create_account:
                // When a result is expected, sign-up is started for result 1001 with isRequired,
                // so a successful sign-up flows back through onActivityResult. Otherwise sign-up
                // replaces this screen.
                if (isRequired) {
                    Intent intent = new Intent(this, SignUpActivity.class);
                    intent.putExtra("isRequired", true);
                    startActivityForResult(intent, 1001);
                } else {
                    startActivity(new Intent(this, SignUpActivity.class));
                    finish();
                }
                break;
            case R.id.lln_facebook:
                FacebookHelper facebookHelper = this.getFacebookHelper();
                if (facebookHelper != null) {
                    // Any earlier Facebook session is logged out before a new login starts. A null
                    // user from the login callback sends nothing to the server.
                    facebookHelper.doLogout();

                    getFacebookHelper().doLogin(new FacebookHelper.OnLoginSuccess() {
                        @Override
                        public void onLoginSuccess(FacebookUser facebookUser) {
                            if (facebookUser != null) {
                                SavedStore.saveFbUserObject(facebookUser);
                                callSignInFacebook(facebookUser);
                            }
                        }
                    });
                } else {
                    // Without a Facebook helper no login can start, so only an error dialog is
                    // shown.
                    ErrorShowingDialog.showDialog(getSupportFragmentManager(), "Error when login with Facebook");
                }

                break;
            case R.id.tv_forgot_password:
                // A reset needs only a non-empty username; the password box is not checked.
                if (validateUsername(mBoxUsername.getText())) {
                    callForgotPass();
                }
                break;
        }
    }

    /**
     * Returns true only when both fields are non-empty, and every empty box gets its error mark.
     * When the username is empty the || skips the password check, but the nested condition calls
     * both validators again and so reaches the password check.
     */
    private boolean validateInput() {
        String username = mBoxUsername.getText().toString();
        String password = mBoxPassword.getText().toString();
        if (!validateUsername(username) || !validatePassword(password)) {
            if (!validateUsername(username) && !validatePassword(password)) {

            }
            return false;
        }

        return true;
    }

    /**
     * Marks the username box with an error and returns false for null or empty text, as
     * TextUtils.isEmpty tests it. Whitespace-only text passes.
     */
    private boolean validateUsername(String text) {
        if (TextUtils.isEmpty(text)) {
            mBoxUsername.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_username));
            return false;
        }

        return true;
    }

    /**
     * Same rule, applied to the password box.
     */
    private boolean validatePassword(String text) {
        if (TextUtils.isEmpty(text)) {
            mBoxPassword.setBackgroundError(true, getResources().getString(R.string.sign_up_enter_password));
            return false;
        }

        return true;
    }


    @Override
    protected void onDestroy() {
        // Clears callbacks still queued on the inherited handler so that none run after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        HttpDataHelper.getInstance().removeDataUpdateListener(mOnDataUpdateListener);
        super.onDestroy();
    }

    /**
     * Sends the Facebook user id together with the stored registration token (an empty string when
     * none is saved) and the device id. The reply is matched by Validate_Facebook_User in the
     * listener.
     */
    private void callSignInFacebook(FacebookUser facebookUser) {
        this.mLoadingDialog = FullscreenLoadingDialog.showDialog(getSupportFragmentManager());
        Map<String, String> params = new HashMap<>();
        params.put("FbUserId", facebookUser.getId());
        params.put("DeviceTokenId", SavedStore.getString("pref_registration_token", ""));
        params.put("DeviceCode", CommonUtils.getDeviceUID());

        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_Validate_Facebook_User, HttpRequestType.POST,
                params, new HttpMethodParams(HttpMethod.Validate_Facebook_User, TAG));
    }

    /**
     * Sends the typed credentials with the same device fields. The password is read from the box
     * again on success so it can be stored.
     */
    private void callSignInManual() {
        this.mLoadingDialog = FullscreenLoadingDialog.showDialog(getSupportFragmentManager());
        Map<String, String> params = new HashMap<>();
        params.put("UserName", mBoxUsername.getText().toString());
        params.put("Password", mBoxPassword.getText().toString());
        params.put("DeviceTokenId", SavedStore.getString("pref_registration_token", ""));
        params.put("DeviceCode", CommonUtils.getDeviceUID());

        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_Validate_Manual_User, HttpRequestType.POST,
                params, new HttpMethodParams(HttpMethod.Validate_Manual_User, TAG));
    }

    /**
     * Only the username is sent; on success the server's message is shown in a success dialog.
     */
    private void callForgotPass() {
        this.mLoadingDialog = FullscreenLoadingDialog.showDialog(getSupportFragmentManager());
        Map<String, String> params = new HashMap<>();
        params.put("UserName", mBoxUsername.getText().toString());

        HttpDataHelper.getInstance().executeAppFormData(true, HttpURL.URL_FORGOT_PASS, HttpRequestType.POST, params, new HttpMethodParams(HttpMethod.FORGOT_PASS, TAG));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 is the for-result sign-up started in onClick. A successful return there is
        // passed on to this activity's caller as an empty RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002 || requestCode == 1001) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Dispatches on the method name alone, after dismissing the loading dialog shown by the call
     * that issued the request.
     */
    private OnDataUpdateListener mOnDataUpdateListener = new OnDataUpdateListener() {
        @Override
        public void onDataUpdated(HttpDataResult data) {
            Logger.showLogD("TAG", "onDataUpdated");
            if (mLoadingDialog != null) {
                mLoadingDialog.dismissAllowingStateLoss();
            }
            HttpMethod methodName = data.getMethodParams().getMethodName();
            if (data.getStatus() == HttpAPIStatus.SUCCESS) {
                if (methodName == HttpMethod.Validate_Manual_User || methodName == HttpMethod.Validate_Facebook_User) {
                    parseResponseBodySignUp(data);
                    // Only manual sign-in has a typed password. After the response is parsed, that
                    // password is written into the member info held by MainApplication.
                    if (data.getMethodParams().getMethodName() == HttpMethod.Validate_Manual_User) {
                        MemberInfo memberInfo = MainApplication.getMainApplication().getMemberInfo();
                        memberInfo.setPassword(mBoxPassword.getText().toString());
                        MainApplication.getMainApplication().setMemberInfo(memberInfo);
                    }

                    // With isRequired, the no-account flag is cleared and the caller receives
                    // RESULT_OK; otherwise the main screen opens. Either way this screen finishes.
                    if (isRequired) {
                        MainApplication.getMainApplication().setIsNoAccountUserLogin(false);
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else if (methodName == HttpMethod.FORGOT_PASS) {
                    ErrorShowingDialog.showSuccessDialog(getSupportFragmentManager(), data.getMessage());
                }
            }

            else {
                // Manual sign-in failures are told apart by SignInError codes: 1219 marks both
                // boxes, 1210 marks only the password, and any other code shows the server's
                // description.
                if(data.getMethodParams().getMethodName() == HttpMethod.Validate_Manual_User){
                    if (data.getError().getError() == SignInError.USERANDPASS.getValue()) {
                        mBoxPassword.setBackgroundError(true, getResources().
                                getString(R.string.sign_in_wrong_password));
                        mBoxUsername.setBackgroundError(true, getResources().
                                getString(R.string.sign_in_wrong_username));
                    } else if (data.getError().getError() == SignInError.PASSWORD.getValue()) {
                        mBoxPassword.setBackgroundError(true, getResources().
                                getString(R.string.sign_in_wrong_password));
                    } else {
                        ErrorShowingDialog.showDialog(getSupportFragmentManager(), data.getError().getDescription());
                    }
                }
                else {
                    // A Facebook validation that fails with code 1230 opens sign-up with
                    // fromFacebook set and closes this screen.
                    if (data.getError().getError() == 1230 && data.getMethodParams().getMethodName() == HttpMethod.Validate_Facebook_User) {
                        Intent intent = new Intent(SignInActivity.this, SignUpActivity.class);
                        intent.putExtra("fromFacebook", true);
                        startActivity(intent);
                        finish();
                    } else if (data.getError().getError() == 1219 && data.getMethodParams().getMethodName() == HttpMethod.Validate_Manual_User) {
                        mBoxUsername.setBackgroundError(true, getResources().getString(R.string.sign_up_incorrect_username));
                        mBoxPassword.setBackgroundError(true, getResources().getString(R.string.sign_up_incorrect_pass));
                    } else if (methodName == HttpMethod.FORGOT_PASS) {
                        mBoxUsername.setBackgroundError(true, getResources().getString(R.string.sign_up_incorrect_username));
                        mBoxPassword.setBackgroundError(false, "");
                    } else {
                        ErrorShowingDialog.showDialog(getSupportFragmentManager(), data.getError().getDescription());
                    }
                }
            }
        }

    };


    /**
     * Server error codes for manual sign-in, compared with the numeric error of a failed response.
     */
    private enum SignInError {
        PASSWORD(1210),
        USERANDPASS(1219);
        private int value;

        SignInError(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
