/*
 * Unwraps a card-list response envelope in a flat-mapping step, emitting the list itself as a
 * Single, or a Single error built from the response code.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.data.model.response.Response;

class CardListMapper implements Function<Response<List<CardDetails>>, SingleSource<? extends List<CardDetails>>> {
    final PaymentServiceImpl service;

    CardListMapper(PaymentServiceImpl service) {
        this.service = service;
    }

    /**
     * Returns an error Single instead of throwing, so the failure travels through the stream to
     * the subscriber.
     */
    @Override public SingleSource<? extends List<CardDetails>> apply(Response<List<CardDetails>> data) {
        // Only code 0 with non-null data succeeds; everything else errors with
        // WellarenException.create(code).
        if (data.getCode() == 0 && data.getData() != null) {
            return Single.just(data.getData());
        }

        return Single.error(WellarenException.create(data.getCode()));
    }
}
