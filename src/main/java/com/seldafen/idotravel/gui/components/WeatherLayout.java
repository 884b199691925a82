/*
 * setGeoInfo fetches the weather for the place's coordinates on a new background thread, reads the
 * temperature and the icon code from the JSON answer, and posts back to the UI thread to set the
 * text and load the icon. Nothing is shown before the answer arrives, and a missing body or a
 * parse error leaves the views as they were.
 */
package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.seldafen.idotravel.components.weather.WeatherHttpClient;
import com.seldafen.idotravel.gui.models.GeoInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Current weather of a place: the OpenWeatherMap icon and the temperature in degrees Celsius.
 * It stays empty when the place has no position or the request fails.
 */
public class WeatherLayout extends LinearLayout {

    private final ImageView mIvIcon;
    private final TextView mTvTemperature;

    public WeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A 32dp square icon slot, added before the text so it sits on the left.
        int iconSize = (int) (32 * getResources().getDisplayMetrics().density);
        mIvIcon = new ImageView(context);
        addView(mIvIcon, new LayoutParams(iconSize, iconSize));
        mTvTemperature = new TextView(context);
        addView(mTvTemperature);
    }

    public void setGeoInfo(GeoInfo geoInfo) {
        if (geoInfo == null) {
            return;
        }
        // Copied into a final local so the background thread can use it.
        final LatLng position = new LatLng(geoInfo.getLat(), geoInfo.getLng());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = WeatherHttpClient.getInstance().getWeatherDataByCoordinate(position);
                if (body == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    // No units are requested, so the API answers in Kelvin.
                    final long celsius = Math.round(json.getJSONObject("main").getDouble("temp") - 273.15);
                    // Only the first weather entry is used; its icon code goes to getImage.
                    final String icon = json.getJSONArray("weather").getJSONObject(0).getString("icon");
                    // View updates must run on the UI thread, so the results are posted through
                    // this view.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mTvTemperature.setText(String.format(Locale.US, "%d\u00B0C", celsius));
                            WeatherHttpClient.getInstance().getImage(icon, mIvIcon);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
