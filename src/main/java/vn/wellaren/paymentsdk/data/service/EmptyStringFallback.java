/*
 * Replaces any error with an empty string, so a failed signing stream still ends with a value.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.functions.Function;

class EmptyStringFallback implements Function<Throwable, String> {
    final WellarenCrypto service;
    EmptyStringFallback(WellarenCrypto service) {
        this.service = service;
    }

    @Override
    public String apply(Throwable throwable) {
        return "";
    }
}
