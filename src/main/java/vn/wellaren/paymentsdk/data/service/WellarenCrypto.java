/*
 * Provides the signing and encryption helpers for one merchant. hmacSha256 and encrypt each build
 * a one-shot RxJava chain from the creator, finalizer, logger and fallback classes, run it on the
 * single scheduler and block the caller for the result. Failures are logged and come back as an
 * empty string or null bytes instead of being thrown.
 */
package vn.wellaren.paymentsdk.data.service;

import android.util.Base64;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import vn.wellaren.paymentsdk.WellarenMerchant;
import vn.wellaren.paymentsdk.util.Ln;

public class WellarenCrypto {
    static final Charset utf8Charset = Charset.forName("UTF-8");
    final WellarenMerchant merchant;
    final String signingKey;

    public WellarenCrypto(WellarenMerchant merchant) {
        this.merchant = merchant;
        // Joins the secret key and the merchant id around a fixed separator; MacCreator keys the
        // HMAC with this string.
        this.signingKey = merchant.secretKey() + ":P@y00:" + merchant.merchantId();
    }

    final byte[] deriveKey(String password, byte[] salt) {
        // If the algorithm or key spec is rejected, this empty array is returned unchanged, so
        // callers get a zero-length result rather than an exception.
        byte[] bytes = new byte[0];

        try {
            int iterations = 4096;
            int key_size = 256;
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, key_size);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            bytes = factory.generateSecret(spec).getEncoded();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Ln.w(e);
        }

        return bytes;
    }

    private byte[] encryptAes(byte[] bytes) {
        Single<byte[]> single = Single.create(new CipherCreator(this)) // create cipher
                .map(new CipherFinalizer(this, bytes)) // encrypt
                .doOnError(new ThrowableLogger(this))
                .onErrorReturn(new NullBytesFallback(this))
                .subscribeOn(Schedulers.single());

        return single.blockingGet();
    }

    public String hmacSha256(String text) {
        Single<String> single = Single.create(new MacCreator(this)) // create hmac
                .map(new HmacEncoder(this, text)) // sign
                .doOnError(new ErrorLogger(this))
                .onErrorReturn(new EmptyStringFallback(this))
                .subscribeOn(Schedulers.single());

        return single.blockingGet();
    }

    public String encryptToBase64(String text) {
        // encryptAes runs once to test for null and again to produce the bytes that are encoded; a
        // null result gives an empty string.
        return encryptAes(text.getBytes()) != null ? Base64.encodeToString(encryptAes(text.getBytes()), Base64.DEFAULT) : "";
    }
}
