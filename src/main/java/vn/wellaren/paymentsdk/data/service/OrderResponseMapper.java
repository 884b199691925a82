/*
 * Unwraps an order response into its PaymentDetail for a flat-mapping step, or emits an error
 * Single carrying the response code.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.Response;

class OrderResponseMapper implements Function<Response<PaymentDetail>, SingleSource<? extends PaymentDetail>> {
    final PaymentServiceImpl service;

    OrderResponseMapper(PaymentServiceImpl service) {
        this.service = service;
    }

    @Override public SingleSource<? extends PaymentDetail> apply(Response<PaymentDetail> data) {
        // Code 0 alone is not enough: null data also becomes WellarenException.create with the
        // response code.
        if (data.getCode() == 0 && data.getData() != null) {
            return Single.just(data.getData());
        }

        // The error carries only the numeric code; the response message is not passed to
        // WellarenException.create.
        return Single.error(WellarenException.create(data.getCode()));
    }
}
