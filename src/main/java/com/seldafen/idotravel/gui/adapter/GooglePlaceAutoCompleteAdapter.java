/*
 * Supplies place suggestions to an autocomplete field by sending the typed text to the Places text
 * search service and turning the results into GooglePlaceModal rows. getRespondData sends the
 * request through HttpRequest.inlineReceiveData, parses the returned string and returns a two-slot
 * array as its override. getValueData gives the formatted address for a row, and getLatLng later
 * resolves a chosen row's coordinates through GetPlaceGoogle.
 */
package com.seldafen.idotravel.gui.adapter;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.seldafen.idotravel.R;
import com.seldafen.idotravel.data.HttpDataHelper;
import com.seldafen.idotravel.data.HttpRequest;
import com.seldafen.idotravel.data.OnDataUpdateListener;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaceAutoCompleteAdapter extends AutoCompleteAdapter<GooglePlaceAutoCompleteAdapter.GooglePlaceModal> {

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/textsearch";
    private static final String OUT_JSON = "/json";
    private String SENSOR = "true";

    // Registered once with the helper; it holds no reference to any adapter instance.
    private static final OnDataUpdateListener LOG_LISTENER = new OnDataUpdateListener() {
        @Override
        public void onDataUpdated(HttpDataResult responseData) {
            // Logs the result object and its data each time it is called.
            Logger.showLogD("TAG", "Object:" + responseData.toString());
            if (responseData instanceof HttpDataResult) {
                Logger.showLogD("TAG", "responseData:" + responseData.getData().toString());
            }
            Logger.showLogD("TAG", "Object:" + responseData.toString());
        }
    };
    /**
     * Read and set under the class lock in getRespondData, so LOG_LISTENER is added to the helper
     * at most once across all instances and threads.
     */
    private static boolean sLogListenerAdded = false;

    public GooglePlaceAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public String getValueData(int position) {
        return getItem(position).formatted_address;
    }

    @Override
    public int getIdData(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public Object[] getRespondData(String value) {

        try {
            synchronized (GooglePlaceAutoCompleteAdapter.class) {
                if (!sLogListenerAdded) {
                    HttpDataHelper.getInstance().addDataUpdateListener(LOG_LISTENER);
                    sLogListenerAdded = true;
                }
            }
            HttpRequest req = new HttpRequest();
            String response = req.inlineReceiveData(HttpRequest.HTTP_METHOD.GET, getGooglePlaceUrl(value), null);
            // The response text goes straight to the parser. A body that is not the expected JSON
            // yields {false, ""} rather than null.
            return get_GooglePlacesData(response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Null is returned when building the URL throws one of the two exceptions caught above.
        return null;
    }

    public void getLatLng(int position, GetPlaceGoogle.OnPlaceReturn callback) {
        String reference = getItem(position).reference;
        // A row without a reference gets LatLng(0, 0) at once on the calling thread. Otherwise the
        // lookup runs as an AsyncTask and the callback fires on the UI thread when it finishes.
        if (reference == null) {
            callback.placeReturn(new LatLng(0, 0));
        } else {
            new GetPlaceGoogle(callback).execute(reference);
        }
    }

    @Override
    public void onDataComplete() {

    }

    private String getGooglePlaceUrl(String value) throws UnsupportedEncodingException, MalformedURLException {
        StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
        sb.append("?key=" + _context.getString(R.string.google_api_key_android));
        // Only the query is URL-encoded as UTF-8, so "Ha Long Bay" is sent as "Ha+Long+Bay". The
        // key and sensor values are appended as they are.
        sb.append("&query=" + URLEncoder.encode(value, "utf8"));
        sb.append("&sensor=" + SENSOR);
        return sb.toString();
    }

    private Object[] get_GooglePlacesData(String responseData) {
        // Slot 0 holds the success flag. Slot 1 holds the list of models on success, or an empty
        // string on failure.
        Object[] result = new Object[2];
        try {
            JSONObject jsonResult = new JSONObject(responseData);
            JSONArray jsonArr = jsonResult.getJSONArray("results");
            ArrayList<GooglePlaceModal> lstModel = new ArrayList<GooglePlaceModal>();
            for (int i = 0; i < jsonArr.length(); i++) {
                GooglePlaceModal model = new GooglePlaceModal();
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                // getString throws when a field is missing, so one result lacking
                // formatted_address, place_id or reference marks the whole response as failed.
                model.formatted_address = jsonObj.getString("formatted_address");
                model.place_id = jsonObj.getString("place_id");
                model.reference = jsonObj.getString("reference");
                lstModel.add(model);
            }
            result[0] = true;
            result[1] = lstModel;
        } catch (JSONException e) {
            e.printStackTrace();
            result[0] = false;
            result[1] = "";
        }
        return result;
    }


    public class GooglePlaceModal {
        public String formatted_address;
        public String place_id;
        public String reference;
    }
}
