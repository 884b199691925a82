/*
 * Encrypts the bytes captured at construction with the cipher that arrives from upstream, in one
 * doFinal call; any exception propagates as a stream error.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.functions.Function;

import javax.crypto.Cipher;

class CipherFinalizer implements Function<Cipher, byte[]> {
    final WellarenCrypto service;
    final byte[] bytes;
    CipherFinalizer(WellarenCrypto service, byte[] bytes) {
        this.service = service;
        this.bytes = bytes;
    }

    @Override
    public byte[] apply(Cipher cipher) throws Exception {
        return cipher.doFinal(bytes);
    }
}
