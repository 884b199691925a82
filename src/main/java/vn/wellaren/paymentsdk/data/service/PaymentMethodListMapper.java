/*
 * Turns a method-support response into a list of PaymentMethod values for a flat-mapping step.
 * PaymentMethod.get builds the list from the response's supported methods and their support types.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.exception.WellarenException;
import vn.wellaren.paymentsdk.data.model.MethodSupport;
import vn.wellaren.paymentsdk.data.model.response.Response;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class PaymentMethodListMapper implements Function<Response<MethodSupport>, SingleSource<? extends List<PaymentMethod>>> {
    final PaymentServiceImpl service;

    PaymentMethodListMapper(PaymentServiceImpl service) {
        this.service = service;
    }

    @Override public SingleSource<? extends List<PaymentMethod>> apply(Response<MethodSupport> data) {
        // Success needs both code 0 and non-null data. Code 0 with null data still fails, through
        // WellarenException.create(0).
        if (data.getCode() == 0 && data.getData() != null)
            return Single.just(PaymentMethod.get(data.getData().getMethodSupport(), data.getData().getMethodSupportType()));

        // The error carries only the response code, so any server message is dropped at this
        // point.
        return Single.error(WellarenException.create(data.getCode()));
    }
}
