// Stand-in for the Facebook SDK's ShareDialog (the SDK needs Facebook's servers and app): show() posts the link
// at once as the local user and reports it done, with a post id, through the registered CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final int SHARE = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();

    private CallbackManager mCallbackManager;

    /**
     * The activity and fragment constructors keep nothing, and show() opens no dialog; it always
     * reports success with a made-up post id when a CallbackManager was registered, and otherwise
     * reports nothing.
     */
    public ShareDialog(Activity activity) {
    }

    public ShareDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        mCallbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(SHARE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("postId") == null) {
                    callback.onError(new FacebookException("share failed"));
                } else {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra("postId")));
                }
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "shared " + content.getContentUrl() + " (" + content.getContentTitle() + ")");
        final CallbackManager callbackManager = mCallbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(SHARE, Activity.RESULT_OK,
                            new Intent().putExtra("postId", "local-post-" + System.currentTimeMillis()));
                }
            }
        });
    }
}
