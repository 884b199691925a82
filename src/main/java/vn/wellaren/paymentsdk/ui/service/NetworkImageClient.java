/*
 * Shared wrapper around one OkHttpClient that exposes image downloads as lazy Observables.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

public class NetworkImageClient {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile NetworkImageClient INSTANCE;

    final OkHttpClient client;

    private NetworkImageClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * The client passed on the first call is kept; clients passed in later calls are ignored.
     */
    public static NetworkImageClient getInstance(OkHttpClient client) {
        NetworkImageClient result = INSTANCE;
        if (result == null) {
            synchronized (NetworkImageClient.class) {
                result = INSTANCE;
                if (result == null) {
                    INSTANCE = result = new NetworkImageClient(client);
                }
            }
        }
        return result;
    }

    /**
     * No request is made until subscription, and each subscription makes a new request. A null
     * decode surfaces as an error, because RxJava 2's fromCallable rejects null.
     */
    public Observable<Bitmap> loadBitmap(final String url) {
        return Observable.fromCallable(new BitmapDownloadCallable(this, url));
    }
}
