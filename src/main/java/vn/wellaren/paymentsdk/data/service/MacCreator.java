/*
 * Creates an HmacSHA256 Mac keyed with the UTF-8 bytes of the crypto service's signing key and
 * emits it, or emits any setup failure as an error.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class MacCreator implements SingleOnSubscribe<Mac> {
    final WellarenCrypto service;
    MacCreator(WellarenCrypto service) {
        this.service = service;
    }

    @Override
    public void subscribe(SingleEmitter<Mac> emitter) {
        // Skips all work when the subscriber has already disposed.
        if (emitter.isDisposed()) {
            return;
        }

        try {
            SecretKeySpec key = new SecretKeySpec(service.signingKey.getBytes(WellarenCrypto.utf8Charset), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            emitter.onSuccess(mac);
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
