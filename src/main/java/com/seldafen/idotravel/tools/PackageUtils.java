package com.seldafen.idotravel.tools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.seldafen.idotravel.gui.activities.MainApplication;

public class PackageUtils {

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void startAppRating() {
        MainApplication app = MainApplication.getMainApplication();
        String packageName = app.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            app.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
