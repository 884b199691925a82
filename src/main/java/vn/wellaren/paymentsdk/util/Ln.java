package vn.wellaren.paymentsdk.util;

import android.util.Log;

/**
 * Logging for the SDK under one tag.
 */
public final class Ln {

    private static final String TAG = "WellarenSDK";

    private Ln() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
