/*
 * Maps a response with no payload to a Completable: code 0 completes, and any other code fails
 * with the exception that WellarenException.create builds from that code.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.response.Response;

class VoidResponseMapper implements Function<Response<Void>, CompletableSource> {
    final PaymentServiceImpl service;
    VoidResponseMapper(PaymentServiceImpl service) {
        this.service = service;
    }


    @Override
    public CompletableSource apply(Response<Void> response) {
        if (response.getCode() == 0) {
            return Completable.complete();
        }

        return Completable.error(WellarenException.create(response.getCode()));
    }
}
