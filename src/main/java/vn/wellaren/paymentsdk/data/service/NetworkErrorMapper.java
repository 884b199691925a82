/*
 * Converts connection failures for an error-resuming stream step. Unknown-host and connect
 * failures, including their subclasses, become NetworkUnavailableException. Every other throwable
 * is re-emitted unchanged as an error Single.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.UnknownHostException;

import vn.wellaren.paymentsdk.data.exception.NetworkUnavailableException;

class NetworkErrorMapper implements Function<Throwable, SingleSource> {
    final ApiTransformer transformer;

    NetworkErrorMapper(ApiTransformer transformer) {
        this.transformer = transformer;
    }

    @Override public SingleSource apply(Throwable throwable) {
        if (throwable instanceof UnknownHostException
                || throwable instanceof ConnectException) {
            return Single.error(new NetworkUnavailableException());
        }

        return Single.error(throwable);
    }
}
