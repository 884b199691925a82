/*
 * Signs a user in to Twitter through a browser round trip and then posts tweets as that user, with
 * one twitter4j client built from the fixed consumer key and secret. doLogin fetches a request
 * token and opens its authorisation page, and the host must pass its activity result to
 * onActivitResult, which trades that request token and the verifier for an access token. Posting
 * reads the access token back from SavedStore, so a completed login must come first. Each network
 * step runs on a new thread, and listeners are called through a main-looper handler.
 */
package com.seldafen.idotravel.components.twitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in (OAuth: the authorisation page is opened for result with request code 100 and
 * its callback URL returns the oauth_verifier) and posting a tweet with an optional image. The
 * signed-in user and its token are kept in SavedStore. Network calls run off the main thread;
 * callbacks come on the main thread.
 */
public class TwitterHelper {
    private static final String TAG = "TwitterHelper";
    private static final int REQUEST_LOGIN = 100;
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Sent with the request-token call, so the authorisation page redirects to this URI when the
     * user approves.
     */
    private static final String CALLBACK_URL = "idotravel://twitter-callback";
    private static final String PREF_TWITTER_TOKEN = "pref_twitter_token";

    private final FragmentActivity mActivity;
    /**
     * Bound to the main looper, so listeners run on the UI thread whichever worker thread posts to
     * it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Twitter mTwitter = new TwitterFactory(new ConfigurationBuilder()
            .setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(CONSUMER_SECRET).build()).getInstance();
    private Fragment mFragment;
    /**
     * Written by doLogin's worker and read by onActivitResult; until it is set, every result is
     * ignored.
     */
    private RequestToken mRequestToken;
    /**
     * Kept from doLogin until the login completes; a later doLogin replaces it.
     */
    private OnSuccessLogin mOnSuccessLogin;

    public interface OnSuccessLogin {
        void onSuccessLogin();
    }

    public interface OnPostTwitterCallBack {
        void onCallBack(boolean isSuccess, String statusText);
    }

    public TwitterHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * The authorisation result then comes back through this fragment's onActivityResult.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Opens the authorisation page; onActivitResult completes the login.
     */
    public void doLogin(OnSuccessLogin listener) {
        mOnSuccessLogin = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, which is why it runs on its own thread.
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRequestToken.getAuthenticationURL()));
                    // startActivityForResult has to run on the main thread, so the intent is
                    // handed over through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Launching from the fragment sends the result to that fragment's
                            // onActivityResult, which must forward it here.
                            if (mFragment != null) {
                                mFragment.startActivityForResult(intent, REQUEST_LOGIN);
                            } else {
                                mActivity.startActivityForResult(intent, REQUEST_LOGIN);
                            }
                        }
                    });
                } catch (TwitterException e) {
                    // On failure only a log line is written and the listener is never called.
                    Logger.showLogE(TAG, "Cannot start login: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Takes the oauth_verifier from the callback URL (the result's data) and finishes the login.
     */
    public void onActivitResult(int requestCode, int resultCode, Intent data) {
        // Another request code, a cancelled page, a result without a URI or no pending request
        // token all end here without calling the listener.
        if (requestCode != REQUEST_LOGIN || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || mRequestToken == null) {
            return;
        }
        // Read on the calling thread before the worker starts; a URI without this parameter gives
        // null.
        final String verifier = data.getData().getQueryParameter("oauth_verifier");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccessToken token = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
                    // The token is saved before the user lookup, so when showUser fails the token
                    // stays stored but the listener is not called.
                    SavedStore.saveObject(PREF_TWITTER_TOKEN, token);
                    SavedStore.saveTwitterUserObject(mTwitter.showUser(token.getUserId()));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnSuccessLogin != null) {
                                mOnSuccessLogin.onSuccessLogin();
                            }
                        }
                    });
                } catch (TwitterException | IOException e) {
                    Logger.showLogE(TAG, "Login failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Tweets the text, with the image when there is one, as the stored user.
     */
    public void doSharePostWithImage(final String text, final Bitmap image, final OnPostTwitterCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String statusText;
                try {
                    // Uses the access token that onActivitResult saved, so a login must have
                    // completed earlier.
                    mTwitter.setOAuthAccessToken((AccessToken) SavedStore.getObject(PREF_TWITTER_TOKEN));
                    StatusUpdate update = new StatusUpdate(text);
                    if (image != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Compressed as JPEG at quality 90 into memory and handed over as a stream
                        // named image.jpg, so no file is written.
                        image.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        update.setMedia("image.jpg", new ByteArrayInputStream(bytes.toByteArray()));
                    }
                    // On success the callback receives the text of the posted tweet as Twitter
                    // returns it.
                    statusText = mTwitter.updateStatus(update).getText();
                    success = true;
                } catch (TwitterException | IOException e) {
                    // On failure the callback receives the exception message instead, with
                    // isSuccess false.
                    statusText = e.getMessage();
                }
                // Copied into finals because the posted Runnable can only capture effectively
                // final locals.
                final boolean isSuccess = success;
                final String result = statusText;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCallBack(isSuccess, result);
                    }
                });
            }
        }).start();
    }
}
