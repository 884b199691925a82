/*
 * Wraps a Google API client set up for Plus sign-in, people and account calls, plus Plus share
 * intents, for a host Activity or an optional Fragment. The host must forward its lifecycle:
 * onStart connects, onStop disconnects, and onActivityResult must be passed through so sign-in and
 * picker results arrive here. A connection failure that has a resolution is stored, and it is
 * launched once login has set the sign-in flag. A successful connection reports the current Person
 * through OnConnected. Friend loading runs loadVisible, copies the buffer in an AsyncTask and
 * delivers the list to OnGetListSuccess.
 */
package com.seldafen.idotravel.components.googleplus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public class GooglePlusHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    public static final String TAG = GooglePlusHelper.class.getSimpleName();
    /**
     * Request codes for startActivityForResult; only RC_SIGN_IN and REQ_SELECT_PHOTO results are
     * acted on in onActivityResult.
     */
    public static final int RC_SIGN_IN = 0;
    public static final int REQ_SELECT_PHOTO = 1;
    public static final int REQ_START_SHARE = 2;
    public static final int REQUEST_CODE_POST_TEXT_LINK = 100;

    private GoogleApiClient mGoogleApiClient;
    /**
     * A flag indicating that a PendingIntent is in progress and prevents us
     * from starting further intents.
     */
    private boolean mIntentInProgress;

    /**
     * Set by login and cleared on connect or on a non-OK sign-in result; onConnectionFailed
     * launches the resolution itself only while this is true.
     */
    private boolean mSignInClicked;

    /**
     * Last failure with a resolution, kept so a later login can start it.
     */
    private ConnectionResult mConnectionResult;

    private Activity mContext;

    private OnConnected mConnected;

    private OnGetListSuccess getListSuccess;

    /**
     * When set, intents start from this Fragment so its own onActivityResult gets them; otherwise
     * they start from mContext.
     */
    private Fragment mFragment;

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    public GooglePlusHelper(Activity mContext) {
        super();
        this.mContext = mContext;
        init();
    }

    public GooglePlusHelper(Activity mContext, OnConnected mConnected) {
        super();
        this.mContext = mContext;
        this.mConnected = mConnected;
        init();
    }

    /**
     * Builds the client without connecting it; connecting happens in onStart, on suspension, and
     * after sign-in, logout or revoke.
     */
    private void init() {
        // Initializing google plus api client
        mGoogleApiClient = new GoogleApiClient.Builder(mContext).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // With no resolution there is nothing to retry, so Play services' error dialog is shown
        // and the result is not stored.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), mContext, 0).show();
            return;
        }

        // While a resolution intent is running, later failures are ignored so a second one is not
        // launched on top.
        if (!mIntentInProgress) {
            mConnectionResult = result;
            if (mSignInClicked) {
                resolveSignInError();
            }
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        mSignInClicked = false;
        try {
            // A null person and any exception both reach the listener as null, so callers must
            // handle a connection with no profile.
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                if (mConnected != null) {
                    mConnected.onConnected(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient));
                }
            } else {
                if (mConnected != null) {
                    mConnected.onConnected(null);
                }
            }
        } catch (Exception e) {
            if (mConnected != null) {
                mConnected.onConnected(null);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }

    /**
     * Method to resolve any signin errors
     * */
    private void resolveSignInError() {
        // Does nothing before a failure has been stored; if login comes first, onConnectionFailed
        // launches the resolution because mSignInClicked is already set.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                // Set before launching so failures reported meanwhile are not resolved twice; if
                // launching throws, it is cleared and a reconnect yields a fresh result.
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(mContext, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        Log.d("TAG", "requestCode:" + requestCode + " responseCode:" + responseCode);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled sign-in clears the flag, so the next failure is only stored instead of
            // reopening the sign-in screen.
            if (responseCode != Activity.RESULT_OK) {
                mSignInClicked = false;
            }

            mIntentInProgress = false;

            // Reconnecting after the resolution lets the client use the chosen account; this is
            // skipped if a connect is already under way.
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
        if (requestCode == REQ_SELECT_PHOTO) {
            if (responseCode == Activity.RESULT_OK) {
                // The resolver's MIME type for the picked item becomes the share type, so an image
                // or video is posted with its own type.
                Uri selectedImage = intent.getData();
                String contentType = mContext.getContentResolver().getType(selectedImage);
                builderShareMedia(selectedImage, null, null, contentType);
            }
        }

    }

    private void builderShareMedia(Uri uri, String strText, String url, String type) {
        PlusShare.Builder builder = new PlusShare.Builder(mContext);
        // With no stream the type is forced to text/plain, which overrides the type passed in; for
        // example, shareMedia(null, "hi", null, "image/png") shares as text/plain.
        if (uri != null) {
            builder.setStream(uri);
        } else {
            type = "text/plain";
        }
        if (!TextUtils.isEmpty(strText)) {
            builder.setText(strText);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.setContentUrl(Uri.parse(url));
        }
        if (!TextUtils.isEmpty(type)) {
            builder.setType(type);
        }
        // If no app handles the share intent, the exception is only logged and the caller is not
        // told.
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(builder.getIntent(), REQ_START_SHARE);
            } else {
                mContext.startActivityForResult(builder.getIntent(), REQ_START_SHARE);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        mGoogleApiClient.connect();
    }

    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public void setOnConnected(OnConnected connected) {
        mConnected = connected;
    }

    public String getEmail() {
        // Reads the account name from the client, so it belongs after onConnected.
        return Plus.AccountApi.getAccountName(mGoogleApiClient);
    }

    public void postWall(String strText, String URL) {
        PlusShare.Builder builder = new PlusShare.Builder(mContext);
        builder.setType("text/plain");
        if (!TextUtils.isEmpty(URL)) {
            builder.setContentUrl(Uri.parse(URL));
        }
        if (!TextUtils.isEmpty(strText)) {
            builder.setText(strText);
        }
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(builder.getIntent(), REQUEST_CODE_POST_TEXT_LINK);
            } else {
                mContext.startActivityForResult(builder.getIntent(), REQUEST_CODE_POST_TEXT_LINK);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Share media
     * */
    public void shareMedia() {

        // Lets the user pick any openable image or video; the choice returns as REQ_SELECT_PHOTO
        // and is then shared.
        Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        videoIntent.setType("*/*");
        videoIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "video/*", "image/*" });
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(videoIntent, REQ_SELECT_PHOTO);
            } else {
                mContext.startActivityForResult(videoIntent, REQ_SELECT_PHOTO);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void shareMedia(Uri uri, String strText, String url, String type) {
        builderShareMedia(uri, strText, url, type);
    }

    // Login google plus
    public void login() {
        // Ignored while a connect is pending.
        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            resolveSignInError();
        }
    }

    // Log out from google plus
    public void logout() {
        if (mGoogleApiClient.isConnected()) {
            // The default account is cleared before the disconnect and reconnect, so the reconnect
            // does not silently reuse it.
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    // Revoke access, disconnect, then reconnect
    public void revokeAccess() {
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

            // Revocation is asynchronous; the reconnect waits for its callback, whatever status
            // that callback reports.
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(com.google.android.gms.common.api.Status arg0) {
                            mGoogleApiClient.connect();
                        }
                    });
        }
    }

    public void getAllListFriend(OnGetListSuccess getListSuccess) {
        // Only one listener is kept, and onResult reads it when the result arrives, so a second
        // call before then receives both results.
        this.getListSuccess = getListSuccess;
        // A null page token asks for the first page; the result comes back through this class's
        // onResult.
        Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(this);
    }

    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        // On failure the listener gets null instead of a list.
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
            PersonBuffer personBuffer = peopleData.getPersonBuffer();
            new AyncTaskGetListFriend(personBuffer, getListSuccess).execute();
        } else {
            if (this.getListSuccess != null) {
                this.getListSuccess.onGetListSuccess(null);
            }
        }
    }

    /**
     * Copies every person out of the buffer off the main thread, then delivers the list on the
     * main thread.
     */
    private class AyncTaskGetListFriend extends AsyncTask<Void, Void, Void> {

        private PersonBuffer personBuffer;
        private ArrayList<Person> mPersons;
        private OnGetListSuccess mOnGetListSuccess;

        public AyncTaskGetListFriend(PersonBuffer personBuffer, OnGetListSuccess mOnGetListSuccess) {
            super();
            this.personBuffer = personBuffer;
            this.mOnGetListSuccess = mOnGetListSuccess;
            mPersons = new ArrayList<Person>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            int count = personBuffer.getCount();
            Log.d(TAG, "Count: " + count);
            for (int i = 0; i < count; i++) {
                // freeze makes a standalone copy, so each Person stays usable after the buffer is
                // closed.
                mPersons.add(personBuffer.get(i).freeze());
                Log.d("TAG", "Name:" + personBuffer.get(i).getDisplayName());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mOnGetListSuccess != null) {
                mOnGetListSuccess.onGetListSuccess(mPersons);

                // The buffer is closed only after the listener has received the frozen copies.
                if (personBuffer != null) {
                    personBuffer.close();
                }
            }
        }

    }

    public interface OnConnected {
        /**
         * Receives the signed-in Person, or null when it could not be loaded.
         */
        public void onConnected(Person mCurrentPerson);
    }

    public interface OnGetListSuccess {
        /**
         * Receives the frozen visible people, or null when the load failed.
         */
        public void onGetListSuccess(ArrayList<Person> mPersons);
    }

}
