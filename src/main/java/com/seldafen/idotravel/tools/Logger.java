package com.seldafen.idotravel.tools;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, one method per level the app logs at.
 */
public class Logger {

    public static void showLogD(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void showLogI(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void showLogE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
