/*
 * Unwraps a pre-order response into its PaymentDetail for a flat-mapping step, emitting a Single
 * error when the envelope does not hold usable data.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.Response;

class PreOrderResponseMapper implements Function<Response<PaymentDetail>, SingleSource<? extends PaymentDetail>> {
    final PaymentServiceImpl service;

    PreOrderResponseMapper(PaymentServiceImpl service) {
        this.service = service;
    }

    @Override public SingleSource<? extends PaymentDetail> apply(Response<PaymentDetail> data) {
        // Success needs both code 0 and non-null data. Any other case becomes
        // WellarenException.create with the response code.
        if (data.getCode() == 0 && data.getData() != null) {
            return Single.just(data.getData());
        }

        // Only the numeric code reaches WellarenException.create; the response message field is
        // ignored.
        return Single.error(WellarenException.create(data.getCode()));
    }
}
