package com.seldafen.idotravel.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.seldafen.idotravel.gui.activities.MainApplication;

/**
 * Shows a short toast from any thread; parsers call it off the main thread.
 */
public class Toaster {

    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.getMainApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
