/*
 * Narrows a payment-method list in a mapping step. It hands the stored allowed list and the
 * incoming methods to the service's intersectMethods and returns that result as is.
 */
package vn.wellaren.paymentsdk.data.service;

import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class PaymentMethodFilterMapper implements Function<List<PaymentMethod>, List<PaymentMethod>> {
    final PaymentServiceImpl service;
    /**
     * A raw List, passed as the first argument to intersectMethods.
     */
    final List allowedList;

    PaymentMethodFilterMapper(PaymentServiceImpl service, List allowedList) {
        this.service = service;
        this.allowedList = allowedList;
    }

    @Override public List<PaymentMethod> apply(List<PaymentMethod> paymentMethods) {
        return service.intersectMethods(allowedList, paymentMethods);
    }
}
