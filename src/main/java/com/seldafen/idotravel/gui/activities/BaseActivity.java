/*
 * Shared base for the app's screens: each instance registers itself with ActivityManager on
 * creation and unregisters on destruction, builds a fullscreen loading dialog, a no-internet
 * dialog and a FacebookHelper, and reports the screen to analytics. When location permission is
 * held it builds a GoogleApiClient in onCreate, connects it in onStart and disconnects it in
 * onStop. onConnected stores the last known fix in SavedStore or subscribes to updates, and
 * onLocationChanged stores each new fix there, so getCurrentLocation reads SavedStore rather than
 * this instance. It also offers helpers for status-bar styling, a circular reveal animation,
 * sign-up response handling and an image source picker.
 */
package com.seldafen.idotravel.gui.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.components.facebook.FacebookHelper;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.gui.dialogs.ConfirmationDialog;
import com.seldafen.idotravel.gui.dialogs.FullscreenLoadingDialog;
import com.seldafen.idotravel.gui.dialogs.OnButtonDialogClickListener;
import com.seldafen.idotravel.gui.models.CompanyInfo;
import com.seldafen.idotravel.gui.models.GeoInfo;
import com.seldafen.idotravel.gui.models.ResponseBodySignUp;
import com.seldafen.idotravel.tools.CommonUtils;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.PermissionUtils;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.IOException;

/**
 * Base Activity to hold some action or information for activities globally
 */
public class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Every pending post and message on this handler is dropped in onDestroy, so none of them runs
     * on a destroyed screen.
     */
    protected Handler mHandler = new Handler();

    /**
     * Stays null until location permission is known to be granted; onStart and onStop check for
     * null before using it.
     */
    private GoogleApiClient mGoogleApiClient;
    private com.google.android.gms.location.LocationRequest mLocationRequest;
    private Location mCurrentLocation;
    /**
     * Request code matched in onRequestPermissionsResult to pick out the answer to the location
     * permission request.
     */
    private final static int REQ_PERMISSION_LOCATION = 111;

    private FacebookHelper mFacebookHelper;
    private FullscreenLoadingDialog mLoadingDialog;

    private ConfirmationDialog mNoInternetConnection;

    /**
     * Registration with ActivityManager here pairs with removal in onDestroy, which is what lets
     * redirectToLandingScreen finish every live screen at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initSocialNetwork();
        initLoadingDialog();

        checkLocationPermission();
        MainApplication.getMainApplication().googleAnalyticsScreenTracker("Android: " + getClass().getSimpleName());
    }

    /**
     * Only LandingActivity asks the user for location permission; any other screen without it
     * simply runs without a GoogleApiClient. With permission already held, the client is built
     * here and connected later in onStart.
     */
    private void checkLocationPermission() {
        if (!PermissionUtils.isPermissionListGranted(this, Constant.PERMISSION_LOCATION)) {
            if (this instanceof LandingActivity) {
                PermissionUtils.addPermissionList(this, Constant.PERMISSION_LOCATION, REQ_PERMISSION_LOCATION);
            }
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQ_PERMISSION_LOCATION:
                // An empty result array means the request was cancelled, so nothing is built. The
                // client is connected directly here because onStart has already run by the time
                // the permission answer arrives.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    mGoogleApiClient.connect();
                }
                break;
        }
    }

    /**
     * Both dialogs are built once per activity and reused; the no-internet dialog is only handed
     * out through getNoInternetConnection for callers to show.
     */
    private void initLoadingDialog() {
        this.mLoadingDialog = new FullscreenLoadingDialog();
        mNoInternetConnection = createNointernetDialog(this);
    }

    public ConfirmationDialog getNoInternetConnection() {
        return mNoInternetConnection;
    }

    public void showLoadingDialog() {
        mLoadingDialog.show(getSupportFragmentManager(), FullscreenLoadingDialog.class.getSimpleName());
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity state has been saved, for
     * example from a delayed callback, without the fragment manager throwing.
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShown()) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }

    private void initSocialNetwork() {
        this.mFacebookHelper = new FacebookHelper(this);
    }

    /**
     * Connecting only when a client exists keeps screens without location permission from touching
     * Play services.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Updates are removed before disconnecting because removing them needs a connected client; a
     * client that never connected is left untouched.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Logger.showLogD(TAG, "buildGoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Requests high-accuracy updates every 10000 ms, accepting them as often as every 1000 ms
        // when location is already being produced sooner.
        mLocationRequest = com.google.android.gms.location.LocationRequest.create().setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000L)
                .setFastestInterval(1000L);
    }

    /**
     * Permission is checked again before any location is read. A cached fix is saved straight
     * away; with none, updates are requested and the first one reaches SavedStore through
     * onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Logger.showLogD(TAG, "Connected");
        if (PermissionUtils.isPermissionListGranted(this, Constant.PERMISSION_LOCATION)) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                Logger.showLogI(TAG, String.format("lat: %f, long: %f", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                SavedStore.saveCurrentLocation(new GeoInfo(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.showLogD(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * Reconnects at once; on success onConnected runs again and re-reads or re-requests the
     * location.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Logger.showLogD(TAG, "Connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Returns the fix last written to SavedStore by any instance of this class, cast to GeoInfo,
     * not a value held by this activity.
     */
    public GeoInfo getCurrentLocation() {
        return (GeoInfo) SavedStore.getCurrentLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or failed result stops here, so the Facebook callback manager only ever
        // sees successful results.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only the Facebook login request code is passed on to the helper's callback manager,
        // which completes the login flow.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) { // Facebook
            this.mFacebookHelper.getCallBackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);

        if (mHandler != null) {
            // Passing null removes every pending callback and message on mHandler, not just a
            // particular one.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * On API 19 and above, true sets the translucent status flag, while false clears it through
     * the window attributes and also clears FLAG_LAYOUT_NO_LIMITS. Below API 19 nothing changes.
     */
    @TargetApi(19)
    public void setTranslucentTheme(boolean isTranslucentTheme) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (isTranslucentTheme) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                WindowManager.LayoutParams winParams = getWindow().getAttributes();
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                getWindow().setAttributes(winParams);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Shows or hides the view with id virtual_status_bar on API 19 and above; layouts without that
     * view are left alone.
     */
    public void setVirtualStatusBarVisibility(boolean isVisible) {
        if (Build.VERSION.SDK_INT >= 19) {
            View virtualView = findViewById(R.id.virtual_status_bar);
            if (virtualView != null) {
                virtualView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The landing screen is started first, and then every activity registered with ActivityManager
     * is finished.
     */
    public void redirectToLandingScreen() {
        Intent intent = new Intent(this, LandingActivity.class);
        startActivity(intent);
        ActivityManager.getInstance().finishAllActivities();
    }

    /**
     * Returns at once if either view is null. The cached splash bitmap, when present, becomes the
     * background of backgroundView so that it shows behind the reveal.
     */
    public void animateCircularReveal(View backgroundView, final View containerView) {
        if (backgroundView == null || containerView == null) {
            return;
        }

        Bitmap bm = MainApplication.getMainApplication().getSplashBitmap();
        if (bm != null) {
            BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
            backgroundView.setBackgroundDrawable(bd);
        }

        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the animation starts only
                // once, after containerView has been laid out.
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Point screenSize = ViewUtils.getScreenSize(BaseActivity.this);
                int cx = screenSize.x / 2;
                int cy = screenSize.y / 2;
                // The radius is half the screen diagonal, so a circle centred on the screen covers
                // every corner; for a 1080x1920 screen cx is 540, cy is 960 and the radius is
                // ceil(sqrt(291600 + 921600)) = ceil(1101.45) = 1102.
                int finalRadius = (int) Math.ceil(Math.sqrt(Math.pow(cx, 2) + Math.pow(cy, 2)));
                SupportAnimator animator =
                        ViewAnimationUtils.createCircularReveal(containerView, cx, cy, 0, finalRadius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(500);
                animator.start();
            }
        });
    }

    public FacebookHelper getFacebookHelper() {
        return mFacebookHelper;
    }

    public void setFacebookHelper(FacebookHelper facebookHelper) {
        this.mFacebookHelper = facebookHelper;
    }

    /**
     * The result data must be a ResponseBodySignUp. Member info is stored first, then the session
     * token is saved with a "Bearer " prefix (a token "abc" becomes "Bearer abc"), and only then
     * is the logged-in flag set.
     */
    protected void parseResponseBodySignUp(HttpDataResult result) {
        ResponseBodySignUp response = (ResponseBodySignUp) result.getData();

        // Save MemberInfo
        MainApplication.getMainApplication().setMemberInfo(response.getMemberInfo());

        // Set Session Token ID
        SavedStore.editAccessToken("Bearer " + response.getSessionTokenId());

        // Set logged in flag
        MainApplication.getMainApplication().setIsLoggedIn(true);
    }

    /**
     * The context must be a MainActivity, since both choices cast it to call its picture methods;
     * each choice closes the dialog after starting its flow.
     */
    public void makePickUpDialog(final Context context) {
        {
            final Dialog mPickupDialog = new Dialog(context);
            mPickupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            // requestFeature has to be called before setContentView, or the window rejects it.
            mPickupDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            mPickupDialog.setContentView(R.layout.dialog_pickup_image);
            LinearLayout mGalleryLayout = (LinearLayout)
                    mPickupDialog.findViewById(R.id.llayout_pickup_gallery);
            LinearLayout mCameraLayout = (LinearLayout)
                    mPickupDialog.findViewById(R.id.llayout_pickup_camera);

            mCameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).getPictureFromCamera();
                    mPickupDialog.dismiss();
                }
            });

            mGalleryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).getPictureFromGallery();
                    mPickupDialog.dismiss();
                }
            });

            mPickupDialog.show();
        }
    }

    /**
     * Each update replaces the field and is written to SavedStore as a GeoInfo; a null location
     * leaves SavedStore unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        if (mCurrentLocation != null) {
            Logger.showLogI(TAG, String.format("lat: %f, long: %f", mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            SavedStore.saveCurrentLocation(new GeoInfo(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        }
    }

    /**
     * The positive button closes the dialog and calls the phone number of the CompanyInfo saved
     * under "pref_company_info"; an IOException while reading it is only printed. The negative
     * button just closes the dialog.
     */
    private ConfirmationDialog createNointernetDialog(Context context) {
        ConfirmationDialog dialog = new ConfirmationDialog(context, new OnButtonDialogClickListener() {
            @Override
            public void onPositiveButtonClicked(View view, Dialog dialog) {
                dialog.dismiss();

                try {
                    CompanyInfo companyInfo = (CompanyInfo) SavedStore.getObject("pref_company_info");
                    CommonUtils.makeCall(BaseActivity.this, companyInfo.getPhone());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeButtonClicked(View view, Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(getResources().getString(R.string.dialog_no_internet_message));
        dialog.setTextNegativeButton(getResources().getString(R.string.dialog_no_internet_close));
        dialog.setTextPositiveButton(getResources().getString(R.string.dialog_no_internet_call_travelsmart));
        return dialog;
    }
}
