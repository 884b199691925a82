package vn.wellaren.paymentsdk.data.service;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import vn.wellaren.paymentsdk.data.exception.ChecksumException;

/**
 * Checks each gateway reply the way AuthorizeInterceptor signs a request: the body must be
 * {"Authorize":{"CheckSum","MerchantID"},"ResponseData":"<reply JSON as one string>"}, signed
 * with this merchant's id and the HMAC-SHA256 of ResponseData. The unwrapped ResponseData goes on
 * to Retrofit; a missing or wrong signature fails the call with ChecksumException.
 */
@Keep
public class ResponseInterceptor implements Interceptor {

    @NonNull private final Context context;
    @NonNull private final WellarenCrypto encryptionService;

    public ResponseInterceptor(@NonNull Context context, @NonNull WellarenCrypto encryptionService) {
        this.context = context;
        this.encryptionService = encryptionService;
    }

    @NotNull @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        // HTTP failures carry no signed envelope; Retrofit reports them as they are.
        if (!response.isSuccessful() || body == null) return response;

        final String data;
        final boolean valid;
        try {
            final JsonObject envelope = JsonParser.parseString(body.string()).getAsJsonObject();
            final JsonObject authorize = envelope.getAsJsonObject("Authorize");
            final String checksum = authorize.get("CheckSum").getAsString();
            data = envelope.get("ResponseData").getAsString();
            valid = !checksum.isEmpty() && checksum.equals(encryptionService.hmacSha256(data))
                    && encryptionService.merchant.merchantId().equals(authorize.get("MerchantID").getAsString());
        } catch (RuntimeException e) {
            throw new ChecksumException(context);
        }
        if (!valid) throw new ChecksumException(context);

        return response.newBuilder().body(ResponseBody.create(body.contentType(), data)).build();
    }
}
