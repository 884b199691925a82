/*
 * Gives detail fragments share actions for Facebook, Twitter, Google+ and email, and reports each
 * completed share to the server. onCreate builds the three helpers. onStart and onStop forward to
 * the Google+ helper, and onActivityResult routes each result to the helper that owns its request
 * code. Twitter and Facebook log in first when no user is stored in SavedStore. After a success
 * callback, or after the email composer call returns, callShareAnObjectAPI POSTs a share record
 * whose type comes from the fragment's runtime class and whose id comes from setParentId. Image
 * work runs off the caller's path, and the final helper call is posted through mHandler.
 */
package com.seldafen.idotravel.gui.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.google.android.gms.plus.model.people.Person;
import com.seldafen.idotravel.components.facebook.FacebookHelper;
import com.seldafen.idotravel.components.facebook.FacebookUser;
import com.seldafen.idotravel.components.googleplus.GooglePlusHelper;
import com.seldafen.idotravel.components.twitter.TwitterHelper;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.Constant;
import com.seldafen.idotravel.gui.fragments.DrawerFragment;
import com.seldafen.idotravel.gui.fragments.EventDetailFragment;
import com.seldafen.idotravel.gui.fragments.RegisteredTourDetailFragment;
import com.seldafen.idotravel.gui.fragments.TipDetailsFragment;
import com.seldafen.idotravel.gui.fragments.TourProgramDetailFragment;
import com.seldafen.idotravel.gui.fragments.place.PlaceDetailsFragment;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import twitter4j.User;

public abstract class BaseShareFragment extends BaseFragment {

    public static final String TAG = BaseShareFragment.class.getSimpleName();

    private FacebookHelper mFacebookHelper;
    private TwitterHelper mTwitterHelper;
    private GooglePlusHelper mGooglePlusHelper;

    /**
     * Sent in the share URL; it must be set through setParentId before a share completes, and
     * DrawerFragment shares overwrite it with 0.
     */
    private long mParentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSocialNetwork();
    }

    @Override
    public void onStart() {
        super.onStart();
        mGooglePlusHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGooglePlusHelper.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is dropped before routing, including cancelled logins and shares.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Facebook login and share results go to the callback manager, which can fire the
        // FacebookCallback built in initSocialNetwork and so record the share.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() || requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {

            mFacebookHelper.getCallBackManager().onActivityResult(requestCode, resultCode, data);

        } else if (100 == requestCode && mTwitterHelper != null && SavedStore.getTwitterUserObject() == null) {

            mTwitterHelper.onActivitResult(requestCode, resultCode, data);

        } else {

            mGooglePlusHelper.onActivityResult(requestCode, resultCode, data);

            // For request code 2, the Google+ result is also recorded as a share.
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                callShareAnObjectAPI();
            }
        }
    }

    private void initSocialNetwork() {

        // init facebook helper
        mFacebookHelper = new FacebookHelper(getActivity(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.showLogI(TAG, "Facebook onSuccess");
                callShareAnObjectAPI();
            }

            @Override
            public void onCancel() {
                Logger.showLogI(TAG, "Facebook onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Logger.showLogI(TAG, "Facebook onError");
            }
        });
        mFacebookHelper.setFragment(BaseShareFragment.this);

        // init twitter helper
        mTwitterHelper = new TwitterHelper(getActivity());
        mTwitterHelper.setFragment(BaseShareFragment.this);

        // init google plus helper
        mGooglePlusHelper = new GooglePlusHelper(getActivity(), new GooglePlusHelper.OnConnected() {
            @Override
            public void onConnected(Person person) {
                getProfileInformation(person);
            }
        });
        mGooglePlusHelper.setFragment(BaseShareFragment.this);
    }

    private void callShareAnObjectAPI() {
        // TOUR is the default, so a fragment matching no branch is recorded as a tour share.
        Constant.ParentType parentType = Constant.ParentType.TOUR;
        if (this instanceof TourProgramDetailFragment || this instanceof RegisteredTourDetailFragment) {
            parentType = Constant.ParentType.TOUR;
        } else if (this instanceof PlaceDetailsFragment) {
            parentType = Constant.ParentType.ATTRACTION;
        } else if (this instanceof EventDetailFragment) {
            parentType = Constant.ParentType.EVENT;
        } else if (this instanceof TipDetailsFragment) {
            parentType = Constant.ParentType.TIP;
        } else if (this instanceof DrawerFragment) {
            mParentId = 0;
            parentType = Constant.ParentType.SHARE_APP;
        }

        // The type name and mParentId fill the two format slots of URL_SHARE_AN_OBJECT in that
        // order.
        String urlShareAnObject = String.format(HttpURL.URL_SHARE_AN_OBJECT, parentType.getName(),
                mParentId);

        HttpDataHelper.getInstance().executeAppFormData(true, urlShareAnObject,
                HttpRequestType.POST, null, new HttpMethodParams(HttpMethod.SHARE_AN_OBJECT));
    }

    public void doShareTwitter(final String message, final String imageUrl) {
        // A stored Twitter user means posting can start at once; otherwise the post waits for a
        // successful login.
        User user = (User) SavedStore.getTwitterUserObject();
        if (user != null) {
            doSharePostTwitterWithImage(message, imageUrl);

        } else {
            mTwitterHelper.doLogin(new TwitterHelper.OnSuccessLogin() {
                @Override
                public void onSuccessLogin() {
                    doSharePostTwitterWithImage(message, imageUrl);
                }
            });
        }
    }

    private void doSharePostTwitterWithImage(final String message, final String imageUrl) {

        // Only a successful post records the share.
        final TwitterHelper.OnPostTwitterCallBack twitterCallBack = new TwitterHelper.OnPostTwitterCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String statusText) {
                Logger.showLogI(TAG, "OnPostTwitterCallBack called " + isSuccess);
                if (isSuccess) {
                    callShareAnObjectAPI();
                }
            }
        };

        if (!TextUtils.isEmpty(imageUrl)) {
            // The download runs on its own thread because Android does not allow network access on
            // the main thread.
            final Thread mLoaderBitmap = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // If external storage is not mounted, the thread ends without posting
                        // anything.
                        if (Environment.MEDIA_MOUNTED.equals(Environment
                                .getExternalStorageState())) {
                            URL url = new URL(imageUrl);

                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            // decodeStream returns null for data it cannot decode, and that null
                            // is then passed on as the image.
                            final Bitmap immutableBpm = BitmapFactory.decodeStream(is);
                            is.close();
                            conn.disconnect();

                            // The post is handed to mHandler so the helper call runs on the
                            // handler's thread rather than this worker thread.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mTwitterHelper.doSharePostWithImage(message, immutableBpm,
                                            twitterCallBack);
                                }
                            });
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // if loading the image fails, post without an image
                                mTwitterHelper.doSharePostWithImage(message, null, twitterCallBack);
                            }
                        });
                    }
                }

            });
            mLoaderBitmap.start();

        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // no image given, post without an image
                    mTwitterHelper.doSharePostWithImage(message, null, twitterCallBack);
                }
            });
        }
    }

    /**
     * If the login yields a null user, nothing is saved and nothing is shared.
     */
    public void doShareFbLink(final String contentUrl, final String contentTitle, final String contentDescription, final String imageUrl) {
        FacebookUser facebookUser = (FacebookUser) SavedStore.getFbUserObject();
        if (facebookUser == null) {
            mFacebookHelper.doLogin(new FacebookHelper.OnLoginSuccess() {

                @Override
                public void onLoginSuccess(FacebookUser mUser) {
                    if (mUser != null) {
                        SavedStore.saveFbUserObject(mUser);
                        // The user is saved first, so the next call takes the direct branch
                        // without logging in.
                        mFacebookHelper.doShareLink(contentUrl, contentTitle, contentDescription, imageUrl);
                    }
                }
            });
        } else {
            mFacebookHelper.doShareLink(contentUrl, contentTitle, contentDescription, imageUrl);
        }
    }

    /**
     * With an image URL, Picasso loads the bitmap and it is written as a PNG under external
     * storage, so a file Uri can be shared. Without a URL, only the text and link are shared.
     */
    public void doShareGooglePlus(final String imageUrl, final String text, final String contentUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Target target = new Target() {

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A null bitmap leads to no share at all.
                    if (bitmap != null) {
                        try {
                            File rootFolder = new File(Environment.getExternalStorageDirectory(), "TravelSmart");
                            if (!rootFolder.exists()) {
                                rootFolder.mkdir();
                            }
                            // The current time in milliseconds names the file, so successive
                            // shares write separate files into the same folder.
                            String fileName = String.format("%s.png", System.currentTimeMillis());
                            File file = new File(rootFolder, fileName);

                            FileOutputStream myFileOutputStream;
                            myFileOutputStream = new FileOutputStream(file);
                            // PNG is lossless, so the quality argument of 100 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, myFileOutputStream);
                            myFileOutputStream.close();

                            final Uri mediaStoreImageUri = Uri.fromFile(file);

                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mGooglePlusHelper.shareMedia(mediaStoreImageUri, text, contentUrl, "image/*");
                                }
                            });

                        } catch (IOException e) {
                            // If the file cannot be written, the text and link are shared without
                            // media.
                            e.printStackTrace();
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mGooglePlusHelper.shareMedia(null, text, contentUrl, "image/*");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // if loading the image fails, share without an image
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mGooglePlusHelper.shareMedia(null, text, contentUrl, "image/*");
                        }
                    });
                }

            };
            // The Target callbacks, not this call, decide which shareMedia variant runs.
            Picasso.with(getContext()).load(imageUrl).into(target);
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mGooglePlusHelper.shareMedia(null, text, contentUrl, "image/*");
                }
            });
        }
    }

    public void doShareWithEmail(String messageSubject, String message) {
        Logger.showLogI(TAG, "doShareWithEmail");
        try {
            // The share is recorded right after the composer call returns, whether or not a mail
            // is actually sent; if it throws IOException, nothing is recorded.
            CommonUtils.composeEmail(getBaseActivity(), null, null, messageSubject, message);
            callShareAnObjectAPI();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetching user's information name, email, profile pic
     **/
    private void getProfileInformation(Person currentPerson) {
        if (currentPerson != null) {
            currentPerson.getDisplayName();
            currentPerson.getImage().getUrl();
            currentPerson.getUrl();
            mGooglePlusHelper.getEmail();
        }

    }

    public void setParentId(long parentId) {
        this.mParentId = parentId;
    }
}
