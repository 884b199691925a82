package com.seldafen.idotravel.gui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequestType;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.data.models.HttpMethod;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.components.FadeSingleCharacterTextView;
import com.seldafen.idotravel.tools.SavedStore;

/**
 * Launcher. Restores the saved session, refreshes the country list and company info that the
 * forms read from SavedStore, then opens MainActivity, or LandingActivity when nobody is logged in.
 */
public class SplashActivity extends BaseActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    private static final long SPLASH_DURATION = 1500L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((FadeSingleCharacterTextView) findViewById(R.id.tv_slogan)).setText(getString(R.string.splash_slogan));

        restoreSession();

        // HttpDataHelper stores both replies in SavedStore (pref_country_list, pref_company_info).
        HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_GET_COUNTRY, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_COUNTRY, TAG));
        HttpDataHelper.getInstance().executeAppFormData(false, HttpURL.URL_GET_COMPANY_INFO, HttpRequestType.GET, null,
                new HttpMethodParams(HttpMethod.GET_COMPANY_INFO, TAG));

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, SPLASH_DURATION);
    }

    /**
     * A session counts only with its saved flag, token and member together. The first launch time
     * starts the rating timer of MainActivity.
     */
    private void restoreSession() {
        MainApplication application = MainApplication.getMainApplication();
        boolean isLoggedIn = SavedStore.getBoolean("pref_login_state", false)
                && !TextUtils.isEmpty(SavedStore.getToken()) && application.getMemberInfo() != null;
        application.setIsLoggedIn(isLoggedIn);
        if (SavedStore.getLong("pref_first_time_in_milliseconds", 0) == 0) {
            SavedStore.saveLong("pref_first_time_in_milliseconds", System.currentTimeMillis());
        }
    }

    private void openNextScreen() {
        Intent intent;
        if (MainApplication.getMainApplication().isLoggedIn()) {
            // MainActivity reveals its content over this snapshot of the splash.
            View splashView = findViewById(R.id.flayout_splash);
            if (splashView.getWidth() > 0 && splashView.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(splashView.getWidth(), splashView.getHeight(), Bitmap.Config.ARGB_8888);
                splashView.draw(new Canvas(bitmap));
                MainApplication.getMainApplication().setSplashBitmap(bitmap);
            }
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("key_previous_activity", TAG);
        } else {
            intent = new Intent(this, LandingActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
