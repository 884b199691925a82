/*
 * Wraps two SharedPreferences files behind static methods. The app's default preferences hold
 * typed values, the token and serialized objects, and a separate private file holds cached
 * strings. Both are looked up anew on each call through MainApplication, so the application
 * instance must exist before any method runs. Writes use apply, which returns before the disk
 * write; saveCacheString is the exception, using commit and reporting success. The private OrNull
 * and OrLog wrappers turn the IOExceptions of getObject and saveObject into a log line (plus null
 * for reads), so the location and social-user accessors never throw IOException.
 */
package com.seldafen.idotravel.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.seldafen.idotravel.components.facebook.FacebookUser;
import com.seldafen.idotravel.gui.activities.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's persistent store: settings and flags, the login token, objects such as the member,
 * company info and country list (Java-serialized, Base64 text), and the cached API responses,
 * which live in a preferences file of their own.
 */
public class SavedStore {
    private static final String PREF_ACCESS_TOKEN = "pref_access_token";
    private static final String PREF_CURRENT_LOCATION = "pref_current_location";
    private static final String PREF_FB_USER = "pref_fb_user";
    private static final String PREF_TWITTER_USER = "pref_twitter_user";
    /**
     * Name of the separate file for cached responses; clear only removes keys from the default
     * file, so it never touches this cache.
     */
    private static final String CACHE_FILE = "response_cache";

    /**
     * Fetched on every call rather than kept in a field, so no Context is held in a static.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getMainApplication());
    }

    private static SharedPreferences cache() {
        return MainApplication.getMainApplication().getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Removes the key from the default preferences only; strings written by saveCacheString stay.
     */
    public static void clear(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * The Authorization header value ("Bearer ..."), empty when logged out.
     */
    public static String getToken() {
        // Returns an empty string rather than null when no token is stored.
        return prefs().getString(PREF_ACCESS_TOKEN, "");
    }

    public static void editAccessToken(String token) {
        prefs().edit().putString(PREF_ACCESS_TOKEN, token).apply();
    }

    public static void clearAccessToken() {
        clear(PREF_ACCESS_TOKEN);
    }

    /**
     * The object stored under key, or null when there is none.
     */
    public static Object getObject(String key) throws IOException {
        // The null default tells a missing key apart from stored text; a key holding a non-string
        // value makes getString throw ClassCastException.
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        // Uses the same NO_WRAP flag as saveObject. Text that is not valid Base64 makes decode
        // throw IllegalArgumentException, and bytes without a serialization header make the stream
        // constructor throw an IOException.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // A stored class missing at run time is reported as IOException, so callers handle a
            // single checked exception type.
            throw new IOException(e);
        } finally {
            // Runs after a successful read and after either failure.
            in.close();
        }
    }

    /**
     * Stores a Serializable object; anything else throws NotSerializableException.
     */
    public static void saveObject(String key, Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the buffered bytes into the array before toByteArray reads them; reading
        // first could lose the tail of the object.
        out.close();
        // Encoded as one line of Base64 text, the form getObject decodes.
        prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    private static Object getObjectOrNull(String key) {
        try {
            return getObject(key);
        } catch (IOException e) {
            // Read failures are logged and treated like a missing key, so callers only ever see
            // null.
            Logger.showLogE("SavedStore", "Cannot read " + key + ": " + e);
            return null;
        }
    }

    private static void saveObjectOrLog(String key, Object object) {
        try {
            saveObject(key, object);
        } catch (IOException e) {
            // A failed write never reaches putString, so any earlier value under the key stays as
            // it was.
            Logger.showLogE("SavedStore", "Cannot save " + key + ": " + e);
        }
    }

    /**
     * The last known location (a GeoInfo), or null.
     */
    public static Object getCurrentLocation() {
        return getObjectOrNull(PREF_CURRENT_LOCATION);
    }

    public static void saveCurrentLocation(Object location) {
        saveObjectOrLog(PREF_CURRENT_LOCATION, location);
    }

    public static Object getFbUserObject() {
        return getObjectOrNull(PREF_FB_USER);
    }

    public static void saveFbUserObject(FacebookUser user) {
        saveObjectOrLog(PREF_FB_USER, user);
    }

    /**
     * The signed-in twitter4j User, or null.
     */
    public static Object getTwitterUserObject() {
        return getObjectOrNull(PREF_TWITTER_USER);
    }

    public static void saveTwitterUserObject(Object user) {
        saveObjectOrLog(PREF_TWITTER_USER, user);
    }

    public static String getCacheString(String key, String defValue) {
        return cache().getString(key, defValue);
    }

    /**
     * Caches a response body; returns whether it was written.
     */
    public static boolean saveCacheString(String key, String value) {
        // Unlike the apply calls elsewhere, commit writes synchronously and returns whether the
        // write succeeded; on the main thread it blocks until the disk write ends.
        return cache().edit().putString(key, value).commit();
    }
}
