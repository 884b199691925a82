/*
 * Signs outgoing request bodies for the backend. The OkHttp interceptor reads the body as UTF-8
 * text and computes an HMAC-SHA256 checksum with WellarenCrypto. It then replaces the body with a
 * Gson-serialized AuthorizeRequest that holds the original text and a MerchantSignature of the
 * checksum and merchant id. Requests without a body, or whose checksum comes back empty, go out
 * unchanged.
 */
package vn.wellaren.paymentsdk.data.service;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

import vn.wellaren.paymentsdk.WellarenMerchant;
import vn.wellaren.paymentsdk.data.model.MerchantSignature;
import vn.wellaren.paymentsdk.data.model.request.AuthorizeRequest;

/**
 * Interceptor for Wellaren authorization.
 */
@Keep
public class AuthorizeInterceptor implements Interceptor {

    @NonNull private final WellarenCrypto encryptionService;
    @NonNull private final Gson gson;
    @NonNull private final WellarenMerchant wellarenMerchant;

    public AuthorizeInterceptor(
            @NonNull WellarenCrypto encryptionService,
            @NonNull Gson gson,
            @NonNull WellarenMerchant wellarenMerchant) {
        this.encryptionService = encryptionService;
        this.gson = gson;
        this.wellarenMerchant = wellarenMerchant;
    }

    /**
     * Copies the body into an Okio buffer to get its text. A write failure yields empty text
     * instead of an exception, and that text is still passed on for signing.
     */
    private static String bodyToString(final RequestBody request) {
        final Buffer buffer = new Buffer();
        try {
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        } finally {
            buffer.close();
        }
    }

    @NotNull @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Request request = chain.request();
        final RequestBody requestBody = request.body();
        // Requests without a body skip signing entirely.
        if (requestBody == null) return chain.proceed(request);

        final String text = bodyToString(requestBody);
        final String checksum = encryptionService.hmacSha256(text);
        if (checksum.isEmpty()) return chain.proceed(request);

        final AuthorizeRequest authorizeRequest = AuthorizeRequest.create(
                MerchantSignature.create(checksum, wellarenMerchant.merchantId()), text);

        // The rebuilt request always uses POST and keeps the original body's content type for the
        // JSON wrapper.
        return chain.proceed(request.newBuilder()
                .post(RequestBody.create(requestBody.contentType(), gson.toJson(authorizeRequest)))
                .build());
    }
}
