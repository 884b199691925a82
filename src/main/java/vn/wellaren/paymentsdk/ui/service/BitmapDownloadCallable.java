/*
 * Performs one blocking HTTP GET for an image URL through the owning client's OkHttp instance and
 * decodes the response body into a bitmap.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

class BitmapDownloadCallable implements Callable<Bitmap> {

    final NetworkImageClient owner;
    final String url;

    BitmapDownloadCallable(NetworkImageClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public Bitmap call() throws Exception {
        Request request = new Request.Builder().url(url).build();
        Response response = owner.client.newCall(request).execute();
        // The finally block closes the body even when decoding throws, which releases the
        // connection. A body that isn't a decodable image yields null.
        try {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } finally {
            response.body().close();
        }
    }
}
