/*
 * Builds the pre-order request lazily. call creates a CheckoutRequest from the order, method and
 * note, and sends it through the service's wellarenService, choosing the overload by whether a
 * token is present.
 */
package vn.wellaren.paymentsdk.data.service;

import android.text.TextUtils;

import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.data.model.Order;
import vn.wellaren.paymentsdk.data.model.request.CheckoutRequest;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.response.Response;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class PreOrderCallable implements Callable<SingleSource<? extends Response<PaymentDetail>>> {
    final PaymentServiceImpl service;
    final String token;
    final Order order;
    final PaymentMethod method;
    final String note;

    PreOrderCallable(PaymentServiceImpl service, String token, Order order, PaymentMethod method, String note) {
        this.service = service;
        this.token = token;
        this.order = order;
        this.method = method;
        this.note = note;
    }

    @Override public SingleSource<? extends Response<PaymentDetail>> call() {
        // TextUtils.isEmpty treats null and empty tokens alike and sends the token-less request.
        // Any other token goes through withDefaultName before being passed.
        return TextUtils.isEmpty(token)
                ? service.wellarenService.createPreOrder(CheckoutRequest.create(order, method, note))
                : service.wellarenService.createPreOrder(service.withDefaultName(token), CheckoutRequest.create(order, method, note));
    }
}
