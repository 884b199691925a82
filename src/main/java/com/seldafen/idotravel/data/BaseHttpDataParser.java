/*
 * Turns a JSON API response envelope into an HttpDataResult. parse first stores the raw response
 * in SavedStore, keyed by the Base64 URL plus the method name, and then reads the "Success" field.
 * When it is "true", the "Data" text goes to the subclass's parseBodyData; otherwise an
 * HttpAPIError is built from "ErrorCode" and "Message". Error code 401 logs the user out: it
 * clears the login flag, member info and access token, starts LandingActivity in a new task and
 * finishes all tracked activities.
 */
package com.seldafen.idotravel.data;

import android.content.Context;
import android.content.Intent;

import com.seldafen.idotravel.data.models.HttpAPIError;
import com.seldafen.idotravel.data.models.HttpAPIStatus;
import com.seldafen.idotravel.data.models.HttpDataResult;
import com.seldafen.idotravel.data.models.HttpMethodParams;
import com.seldafen.idotravel.gui.activities.ActivityManager;
import com.seldafen.idotravel.gui.activities.LandingActivity;
import com.seldafen.idotravel.gui.activities.MainApplication;
import com.seldafen.idotravel.tools.Encryption;
import com.seldafen.idotravel.tools.Logger;
import com.seldafen.idotravel.tools.SavedStore;
import com.seldafen.idotravel.tools.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class BaseHttpDataParser {

   public static final String TAG = BaseHttpDataHelper.class.getSimpleName();

   protected static final String DATA = "Data";
   protected static final String MESSAGE = "Message";
   protected static final String ERROR = "ErrorCode";
   protected static final String SUCCESS = "Success";

   protected static final String CHARSET = "UTF-8";

   public static final String TRUE  = "true";

   public HttpDataResult parse(Context context, String Json, HttpMethodParams httpMethodParams, String url) {
      HttpDataResult apiResult = new HttpDataResult();

      // Caching runs before parsing, so error bodies and malformed JSON are stored too.
      cacheReservoirCacheData(url, Json, "" + httpMethodParams.getMethodName());


      Logger.showLogD("TAG",httpMethodParams.getMethodName() + " _ response:" + Json);
      try {
         JSONObject jsonObject = new JSONObject(Json);

         String code = jsonObject.getString(SUCCESS);

         // The comparison ignores case, so a JSON boolean true (read as "true") and "TRUE" both
         // count as success.
         if (code.equalsIgnoreCase(TRUE)) {
            // isNull is true both for a missing key and for JSON null, and in either case no data
            // is set. Nested objects and arrays reach parseBodyData as JSON text.
            if (!jsonObject.isNull(DATA)) {
               Object value = parseBodyData(jsonObject.optString(DATA), httpMethodParams);
               apiResult.setData(value);
            }
            apiResult.setMethodParams(httpMethodParams);
            apiResult.setStatus(HttpAPIStatus.SUCCESS);
            apiResult.setMessage(jsonObject.optString(MESSAGE));
         } else {
            HttpAPIError apiError = new HttpAPIError(jsonObject.optInt(ERROR), jsonObject.optString(MESSAGE));

            if(apiError.getError() == 401)
            {
               Toaster.showToast(jsonObject.optString(MESSAGE));
               MainApplication.getMainApplication().setIsLoggedIn(false);
               MainApplication.getMainApplication().setMemberInfo(null);
               SavedStore.clearAccessToken();
               if(!MainApplication.getMainApplication().isLoggedIn())
               {
                  Intent intent = new Intent(context,
                          LandingActivity.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
                  ActivityManager.getInstance().finishAllActivities();
               }
            }

            apiResult.setError(apiError);
            apiResult.setMessage(jsonObject.optString(MESSAGE));
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if (apiResult.getStatus() == HttpAPIStatus.SUCCESS) {
         return apiResult;
      } else {
         // This second logout runs only while isLoggedIn() still reports true for a 401 result.
         if(apiResult.getError().getError() == 401 && MainApplication.getMainApplication().isLoggedIn())
         {
            Toaster.showToast(apiResult.getError().getDescription());
            MainApplication.getMainApplication().setIsLoggedIn(false);
            MainApplication.getMainApplication().setMemberInfo(null);
            SavedStore.clearAccessToken();

            if(!MainApplication.getMainApplication().isLoggedIn())
            {
               Intent intent = new Intent(context,
                       LandingActivity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(intent);
               ActivityManager.getInstance().finishAllActivities();
            }
         }
         return apiResult;
      }
   }

   /**
    * Any exception is swallowed, so a failure to cache never affects the parse result.
    */
   private void cacheReservoirCacheData(String url, String jsonString, String key)
   {
      try
      {
         Logger.showLogD("TAG","RE:" + SavedStore.saveCacheString(Encryption.encodeBase64(url) + key, jsonString) + " _SAVE CACHE_" + key + ":" + jsonString);
      }
      catch (Exception ex)
      {

      }
   }

   /**
    * The returned object becomes the result's data and is chosen per method through
    * httpMethodParams.
    */
   protected abstract Object parseBodyData(String string, HttpMethodParams httpMethodParams);

}
