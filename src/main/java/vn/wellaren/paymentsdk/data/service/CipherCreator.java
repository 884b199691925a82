/*
 * Builds an AES/CBC/PKCS5Padding cipher in encrypt mode and emits it, or emits any setup failure
 * as an error. Its key comes from passing the merchant secret key and a fixed salt through the
 * crypto service's deriveKey.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherCreator implements SingleOnSubscribe<Cipher> {
    final WellarenCrypto service;
    CipherCreator(WellarenCrypto service) {
        this.service = service;
    }

    @Override
    public void subscribe(SingleEmitter<Cipher> emitter) {
        // Nothing is built once the subscriber has disposed.
        if (emitter.isDisposed()) {
            return;
        }

        try {
            SecretKeySpec key = new SecretKeySpec(service.deriveKey(service.merchant.secretKey(), "PalqlUB0NF0uaEXA".getBytes()), "AES");
            IvParameterSpec spec = new IvParameterSpec("Wellaren@@VF4mpE".getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);

            emitter.onSuccess(cipher);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
