/*
 * Replaces any encryption error with null, which callers must check before using the result.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.functions.Function;

class NullBytesFallback implements Function<Throwable, byte[]> {
    final WellarenCrypto service;
    NullBytesFallback(WellarenCrypto service) {
        this.service = service;
    }

    @Override
    public byte[] apply(Throwable throwable) {
        return null;
    }
}
