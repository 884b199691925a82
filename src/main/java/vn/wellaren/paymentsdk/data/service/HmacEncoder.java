/*
 * Signs the stored text, read as UTF-8, with the incoming Mac and returns the digest as Base64;
 * flag 2 is Base64.NO_WRAP, so the output has no line breaks.
 */
package vn.wellaren.paymentsdk.data.service;

import android.util.Base64;

import io.reactivex.functions.Function;

import javax.crypto.Mac;

class HmacEncoder implements Function<Mac, String> {
    final WellarenCrypto service;
    final String data;
    HmacEncoder(WellarenCrypto service, String data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public String apply(Mac mac) {
        return Base64.encodeToString(mac.doFinal(data.getBytes(WellarenCrypto.utf8Charset)), 2);
    }
}
