package com.seldafen.idotravel.gui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seldafen.idotravel.BuildConfig;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.models.WellarenConverter;
import com.seldafen.idotravel.gui.models.MemberInfo;
import com.seldafen.idotravel.gui.models.ReportReason;
import com.seldafen.idotravel.gui.models.ResponseGetListSettingOption;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.ViewUtils;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import vn.wellaren.paymentsdk.WellarenMerchant;
import vn.wellaren.paymentsdk.WellarenPaymentSDK;

/**
 * Application class. Initializes analytics, image loader, payment SDK and keeps app-wide state.
 */
public class MainApplication extends MultiDexApplication {

    // The tag for the class
    public static final String TAG = MainApplication.class.getSimpleName();

    /**
     * Set on a background thread by initGoogleAnalytic, so both stay null until it finishes, or
     * permanently if it throws.
     */
    public static GoogleAnalytics mAnalytics;
    public static Tracker mTracker;

    // The main application instance
    private static MainApplication sMainApplication;

    private SharedPreferences mSharedPreferences;
    /**
     * Starts false in every process; only setIsLoggedIn changes it.
     */
    private boolean mIsLoggedIn = false;
    /**
     * Screen metrics are read once in onCreate; the setters below can replace them.
     */
    private int mStatusBarHeight;
    private Point mScreenSize;
    private float mScreenDensity;
    /**
     * Held in memory only, never stored.
     */
    private Bitmap mSplashBitmap;
    private MemberInfo mMemberInfo;

    //for store check no-account user
    private boolean isHaveUserBookingNoLogin = false;

    //report facility
    private List<ReportReason> mReportReasons;
    //setting options
    private List<ResponseGetListSettingOption.SettingOption> mSettingOptions;

    /**
     * Built and handed to WellarenPaymentSDK at the end of onCreate.
     */
    private WellarenMerchant wellarenMerchant;

    /*
     * (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // if you want your own customization,
        // pass in a Crashlytics instance when calling Fabric.with
        Fabric.with(this, new Crashlytics());
        // getMainApplication returns null until this line runs.
        sMainApplication = this;

        // Init google analytic
        initGoogleAnalytic();

        // Get status bar height
        mStatusBarHeight = ViewUtils.getStatusBarHeight(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mScreenSize = ViewUtils.getScreenSize(this);
        mScreenDensity = getResources().getDisplayMetrics().density;

        //Image Loader
        initImageLoader(sMainApplication);

        // Get key hash
        getKeyHash();

        //set default lang
        setDefaultLanguage();

        // Register lifecycle handler
        ApplicationLifecycleHandler applicationLifecycleHandler = new ApplicationLifecycleHandler();
        // One handler serves both roles: activity callbacks detect the return to foreground, and
        // component callbacks detect the move to background.
        registerActivityLifecycleCallbacks(applicationLifecycleHandler);
        registerComponentCallbacks(applicationLifecycleHandler);

        //Check key hash for IDO
        try {
            // The package name is fixed here, so a build with a different application id ends in
            // the NameNotFoundException branch.
            PackageInfo packageinfo = getPackageManager().getPackageInfo("com.seldafen.idotravel", PackageManager.GET_SIGNATURES);
            for (Signature signature : packageinfo.signatures) {
                // A SHA-1 digest is 20 bytes. Base64 with flag 0 turns it into 28 characters
                // ending in one '=', plus a trailing newline.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String signatureBase64 = new String(Base64.encode(messageDigest.digest(), 0));
                Log.e("hash key", signatureBase64);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        //init wellaren
        wellarenMerchant = WellarenMerchant.newBuilder()
                .merchantId(getString(R.string.merchant_id))
                .secretKey(getString(R.string.secret_key))
                .isDevMode(!TextUtils.equals(BuildConfig.BUILD_TYPE, "release"))// For testing
                .converter(WellarenConverter.create())
                .build();
        WellarenPaymentSDK.initialize(getApplicationContext(), wellarenMerchant);
    }

    /**
     * Creates the analytics tracker off the main thread. Any exception is only printed, which
     * leaves mTracker null.
     */
    private void initGoogleAnalytic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mAnalytics = GoogleAnalytics.getInstance(MainApplication.this);
                    if (mAnalytics != null) {
                        // Set local dispatch period
                        mAnalytics.setLocalDispatchPeriod(15);
                        // Create the tracker
                        mTracker = mAnalytics.newTracker(getString(R.string.google_analytic_id));
                        if (mTracker != null) {
                            mTracker.enableExceptionReporting(true);
                            mTracker.enableAdvertisingIdCollection(true);
                            mTracker.enableAutoActivityTracking(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Track screen view to analytic resource
     *
     * @param viewName the screen name to track
     */
    public void googleAnalyticsScreenTracker(final String viewName) {
        // Each call starts a new thread. Screens tracked before the tracker exists are dropped,
        // not queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Setting screen name: " + viewName);
                try {
                    if (mTracker != null) {
                        mTracker.setScreenName(viewName);
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, since loading secondary dex files needs the base
        // context.
        MultiDex.install(this);
    }

    /**
     * Get the main application instance.
     *
     * @return Return the MainApplication's instance
     */
    public static MainApplication getMainApplication() {
        // Null until onCreate runs.
        return sMainApplication;
    }

    /**
     * Same digest as the loop in onCreate, but for the running package name and at debug level.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String signatureBase64 = new String(Base64.encode(messageDigest.digest(), 0));
                Log.d("TAG", signatureBase64);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Init image loader.
     *
     * @param context the main application context
     */
    private void initImageLoader(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new SimpleBitmapDisplayer()).build();

                File cacheDir = StorageUtils.getCacheDirectory(context);
                // Decoded images are capped at 480 by 800 pixels. Disc copies are PNG, which
                // ignores the quality value 100. LIFO loads the newest request first, so images
                // just scrolled into view come before older ones. The memory cache is 2 * 1024 *
                // 1024 = 2,097,152 bytes; the disc limit is 50 * 1024 * 1024 = 52,428,800 bytes.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                        context).memoryCacheExtraOptions(480, 800)
                        // max width, max height
                        .discCacheExtraOptions(480, 800,
                                Bitmap.CompressFormat.PNG, 100, null)
                        .threadPoolSize(10)
                        .threadPriority(Thread.NORM_PRIORITY - 1)
                        .denyCacheImageMultipleSizesInMemory()
                        .discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .memoryCacheSizePercentage(13)
                        .discCacheSize(50 * 1024 * 1024)
                        .discCacheFileCount(100)
                        .imageDownloader(new BaseImageDownloader(context))
                        .defaultDisplayImageOptions(displayImageOptions)
                        .build();
                // Every later ImageLoader call depends on this having run.
                ImageLoader.getInstance().init(config);
            }
        }).start();
    }

    /**
     * Get the default shared preferences session.
     *
     * @return Returns shared preferences session handled by this application
     */
    public SharedPreferences getSharedPreferences() {
        // Null before onCreate.
        return mSharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.mSharedPreferences = sharedPreferences;
    }

    /**
     * Get the current login state.
     *
     * @return Returns login state true or false
     */
    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    /**
     * Set the current login state and store it
     *
     * @param isLoggedIn The new login state
     */
    public void setIsLoggedIn(boolean isLoggedIn) {
        this.mIsLoggedIn = isLoggedIn;
        // The state is also persisted under pref_login_state.
        SavedStore.saveBoolean("pref_login_state", isLoggedIn);
    }
    /**
     * Get the splash's bitmap
     *
     * @return Returns the bitmap for splash activity
     */
    public Bitmap getSplashBitmap() {
        return mSplashBitmap;
    }

    /**
     * Set the splash's bitmap
     *
     * @param splashBitmap The bitmap for splash activity
     */
    public void setSplashBitmap(Bitmap splashBitmap) {
        mSplashBitmap = splashBitmap;
    }

    /**
     * Get the android id
     *
     * @return a string
     */
    public String getAndroidId() {
        // Uses the static instance, so it must not be called before onCreate.
        return Settings.Secure.getString(sMainApplication.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    //Report facility
    public List<ReportReason> getmReportReasons() {
        return mReportReasons;
    }

    public void setmReportReasons(List<ReportReason> mReportReasons) {
        this.mReportReasons = mReportReasons;
    }

    /**
     * Get the member info, loading it from the store if not cached.
     *
     * @return the member info
     */
    public MemberInfo getMemberInfo() {
        // Check if member info is empty
        if (mMemberInfo == null) {
            // Loaded lazily. On IOException the field stays null, and the next call reads the
            // store again.
            try {
                mMemberInfo = (MemberInfo) SavedStore.getObject("pref_member_info");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mMemberInfo;
    }


    /**
     * Set the member info and store it, or clear the stored one if null.
     *
     * @param memberInfo the member info
     */
    public void setMemberInfo(MemberInfo memberInfo) {
        // The field is updated first, so a failed write leaves memory and store out of step until
        // the next successful save.
        this.mMemberInfo = memberInfo;
        try {
            if (memberInfo != null) {
                SavedStore.saveObject("pref_member_info", memberInfo);
            } else {
                // Passing null removes the stored copy as well.
                SavedStore.clear("pref_member_info");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the status bar height.
     *
     * @return The status bar height.
     */
    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * Get the screen size.
     *
     * @return The screen size.
     */
    public Point getScreenSize() {
        return mScreenSize;
    }

    /**
     * Set the screen size.
     *
     * @param screenSize The screen size.
     */
    public void setScreenSize(Point screenSize) {
        mScreenSize = screenSize;
    }

    /**
     * Get the screen density.
     *
     * @return The screen density.
     */
    public float getScreenDensity() {
        return mScreenDensity;
    }

    /**
     * Set the screen density.
     *
     * @param screenDensity The screen density.
     */
    public void setScreenDensity(float screenDensity) {
        mScreenDensity = screenDensity;
    }

    /**
     * Check if application is in background or not.
     *
     * @return True if application is in background. Otherwise, false.
     */
    public boolean isAppInBackground() {
        return ApplicationLifecycleHandler.isInBackground;
    }

    public List<ResponseGetListSettingOption.SettingOption> getSettingOptions() {
        return mSettingOptions;
    }

    public void setSettingOptions(List<ResponseGetListSettingOption.SettingOption> mSettingOptions) {
        this.mSettingOptions = mSettingOptions;
    }

    public boolean isNoAccountUserLogin() {
        return isHaveUserBookingNoLogin;
    }

    public void setIsNoAccountUserLogin(boolean isHaveUserBookingNoLogin) {
        this.isHaveUserBookingNoLogin = isHaveUserBookingNoLogin;
    }

    /**
     * Sets the default language of the app as Vietnamese
     */
    public void setDefaultLanguage () {
        // Applied to the application context only.
        Locale locale = new Locale("vi");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, null);
    }

    /**
     * Class ApplicationLifecycleHandler. This class implement methods to manage application
     * lifecycle including when application go to foreground and background.
     */
    public static class ApplicationLifecycleHandler implements
            Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
        private static final String TAG = ApplicationLifecycleHandler.class.getSimpleName();
        /**
         * Static and shared by the whole process. It starts false, so the app counts as foreground
         * until the first UI_HIDDEN trim.
         */
        public static boolean isInBackground = false;

        /*
         * (non-Javadoc)
         * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        /*
         * (non-Javadoc)
         * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        /*
         * (non-Javadoc)
         * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
         */
        @Override
        public void onActivityPaused(Activity activity) {
        }

        /*
         * (non-Javadoc)
         * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
         */
        @Override
        public void onActivityResumed(Activity activity) {
            // Only the first resume after going to background logs and clears the flag.
            if (isInBackground) {
                Logger.showLogI(TAG, "app went to foreground");
                isInBackground = false;
            }
        }

        /*
         * (non-Javadoc)
         * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        /*
         * (non-Javadoc)
         * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        /*
         * (non-Javadoc)
         * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
         */
        @Override
        public void onActivityStopped(Activity activity) {
        }

        /*
         * (non-Javadoc)
         * @see android.content.ComponentCallbacks#onConfigurationChanged(android.content.res.Configuration)
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        /*
         * (non-Javadoc)
         * @see android.content.ComponentCallbacks2#onTrimMemory(int)
         */
        @Override
        public void onTrimMemory(int level) {
            // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden. Other trim levels
            // leave the flag unchanged.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                Logger.showLogI(TAG, "app went to background");
                isInBackground = true;
            }
        }

        /*
         * (non-Javadoc)
         * @see android.content.ComponentCallbacks#onLowMemory()
         */
        @Override
        public void onLowMemory() {
        }
    }
}
