// Stand-in for the Facebook SDK's LoginManager (the SDK needs Facebook's servers, and its login screen the Facebook
// app or site): a login completes at once, on the main thread, as the one local user, and its result goes through
// the registered CallbackManager as the real login result would.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private static final int LOGIN = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    private CallbackManager mCallbackManager;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return true;
                }
                AccessToken token = new AccessToken("local-token", GraphRequest.LOCAL_USER_ID);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
                return true;
            }
        });
    }

    /**
     * Both overloads ignore their caller and permissions, show no login screen and always succeed
     * as the local user on a later main-thread turn, unlike the SDK, which opens Facebook's login
     * and can be cancelled.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        complete();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        complete();
    }

    private void complete() {
        final CallbackManager callbackManager = mCallbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(LOGIN, Activity.RESULT_OK, null);
                } else {
                    AccessToken.setCurrentAccessToken(new AccessToken("local-token", GraphRequest.LOCAL_USER_ID));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
