/*
 * Looks up the coordinates of a place on a background thread and hands them to a callback on the
 * UI thread. doInBackground builds a details request URL from the reference passed to execute,
 * reads the whole HTTPS response into a string, then takes result.geometry.location out of the
 * JSON. onPostExecute passes that LatLng, or null, to the OnPlaceReturn given through the
 * constructor or the setter.
 */
package com.seldafen.idotravel.gui.adapter;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpURL;
import com.seldafen.idotravel.gui.activities.MainApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlaceGoogle extends AsyncTask<String, Void, LatLng> {

    private static final String PLACES_API_BASE = HttpURL.toLocal("https://maps.googleapis.com/maps/api/place");
    private static final String OUT_JSON = "/json";
    private static final String TYPE_DETAILS = "/details";
    /**
     * Sent as the sensor query parameter on every request.
     */
    private String SENSOR = "true";

    private OnPlaceReturn mOnPlaceReturn;

    public GetPlaceGoogle(OnPlaceReturn callback) {
        this.mOnPlaceReturn = callback;
    }

    public void setOnPlaceReturn(OnPlaceReturn callback) {
        this.mOnPlaceReturn = callback;
    }

    @Override
    protected LatLng doInBackground(String... args) {
        StringBuilder jsonResults = new StringBuilder();
        HttpsURLConnection conn = null;
        try {
            // Only the first argument given to execute is used, as the place reference.
            java.net.URL url = getPlaceInfoURL(args[0]);
            conn = (HttpsURLConnection) url.openConnection();

            SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            conn.setSSLSocketFactory(sslSocketFactory);

            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buffer = new char[1024];
            // Reads in 1024-character chunks until end of stream. Only the count actually read is
            // appended, so a short last chunk adds no stale characters.
            while ((read = in.read(buffer)) != -1) {
                jsonResults.append(buffer, 0, read);
            }

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // An empty or partial body, or one without result, geometry or location, throws
            // JSONException here and the method returns null. lat and lng are read as strings and
            // parsed, so a location of {"lat":21.03,"lng":105.85} gives LatLng(21.03, 105.85).
            JSONObject jsonObj = new JSONObject(jsonResults.toString()).getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
            return new LatLng(Double.valueOf(jsonObj.getString("lat")), Double.valueOf(jsonObj.getString("lng")));
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(LatLng latLng) {
        // With no callback set, the result is dropped.
        if (mOnPlaceReturn != null) {
            mOnPlaceReturn.placeReturn(latLng);
        }
    }

    private java.net.URL getPlaceInfoURL(String reference) throws UnsupportedEncodingException, MalformedURLException {
        // For reference R the URL is PLACES_API_BASE +
        // "/details/json?reference=R&sensor=true&key=" followed by the Android key string
        // resource. The reference is appended without encoding.
        StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_DETAILS + OUT_JSON);
        sb.append("?reference=" + reference);
        sb.append("&sensor=" + SENSOR);
        sb.append("&key=" + MainApplication.getMainApplication().getString(R.string.google_api_key_android));
        java.net.URL url = new URL(sb.toString());
        return url;
    }

    public interface OnPlaceReturn {
        public void placeReturn(LatLng latLng);
    }
}
