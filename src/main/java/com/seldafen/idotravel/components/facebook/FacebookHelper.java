/*
 * One CallbackManager, created with the helper, receives the results the Facebook SDK returns
 * through onActivityResult for both login and sharing. doLogin registers a login callback on the
 * shared LoginManager and starts the login from the fragment if set, otherwise the activity. On
 * success it fetches the /me profile before calling the listener; cancel and error call it with
 * null. doShareLink shows a link share dialog tied to the same fragment-or-activity choice.
 * setFragment affects only calls made after it.
 */
package com.seldafen.idotravel.components.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.seldafen.idotravel.tools.Logger;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook login (with the user's profile) and link sharing. The owner passes its
 * onActivityResult on to getCallBackManager().
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";
    private final FragmentActivity mActivity;
    private final FacebookCallback<Sharer.Result> mShareCallback;
    /**
     * Login and share callbacks are both registered on this one manager, so forwarding
     * onActivityResult to it once covers both.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /**
     * Stays null unless setFragment is called, in which case dialogs and login start from the
     * activity.
     */
    private Fragment mFragment;

    public interface OnLoginSuccess {
        /**
         * Gets the profile, or null when the login was cancelled or failed.
         */
        void onLoginSuccess(FacebookUser facebookUser);
    }

    public FacebookHelper(FragmentActivity activity) {
        this(activity, null);
    }

    public FacebookHelper(FragmentActivity activity, FacebookCallback<Sharer.Result> shareCallback) {
        mActivity = activity;
        mShareCallback = shareCallback;
    }

    /**
     * Login and share results then come back through this fragment's onActivityResult.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public CallbackManager getCallBackManager() {
        return mCallbackManager;
    }

    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public void doLogin(final OnLoginSuccess listener) {
        // The callback is registered on every call, before the login starts, so it is already in
        // place when the result comes back through the callback manager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        // When the request yields no JSON object, the listener gets null, the same
                        // as for a cancelled login.
                        listener.onLoginSuccess(me == null ? null : new FacebookUser(me));
                    }
                });
                Bundle parameters = new Bundle();
                // Only these four fields are requested; FacebookUser reads exactly them, and any
                // that are missing become empty strings through optString.
                parameters.putString("fields", "id,first_name,last_name,email");
                request.setParameters(parameters);
                // The request runs asynchronously, so onLoginSuccess is called later, never from
                // inside doLogin.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                listener.onLoginSuccess(null);
            }

            @Override
            public void onError(FacebookException error) {
                Logger.showLogE(TAG, "Login failed: " + error.getMessage());
                listener.onLoginSuccess(null);
            }
        });
        if (mFragment != null) {
            // Starting from the fragment sends the result to the fragment's onActivityResult,
            // which must then forward it to getCallBackManager().
            LoginManager.getInstance().logInWithReadPermissions(mFragment, Arrays.asList("public_profile", "email"));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
        }
    }

    public void doLogout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Opens the share dialog for the link; the outcome goes to the share callback.
     */
    public void doShareLink(String contentUrl, String title, String description, String imageUrl) {
        // A new dialog is created for each share, so a callback registered here applies only to
        // this share.
        ShareDialog dialog = mFragment != null ? new ShareDialog(mFragment) : new ShareDialog(mActivity);
        if (mShareCallback != null) {
            // Without a share callback the dialog still opens, but its outcome is not reported to
            // anyone.
            dialog.registerCallback(mCallbackManager, mShareCallback);
        }
        ShareLinkContent.Builder content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .setContentTitle(title)
                .setContentDescription(description);
        // A null or empty image URL leaves the image unset rather than parsing it into a Uri.
        if (!TextUtils.isEmpty(imageUrl)) {
            content.setImageUrl(Uri.parse(imageUrl));
        }
        dialog.show(content.build());
    }
}
