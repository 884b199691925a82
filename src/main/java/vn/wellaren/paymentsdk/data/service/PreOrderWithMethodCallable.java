/*
 * Lazily creates a pre-order that carries a caller reference. call builds
 * CheckoutRequest.create(order, reference, note, method) and submits it through wellarenService,
 * with or without the token.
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

class PreOrderWithMethodCallable implements Callable<SingleSource<? extends Response<PaymentDetail>>> {
    final PaymentServiceImpl service;
    final String token;
    final Order order;
    final String reference;
    final String note;
    final PaymentMethod method;

    /**
     * The parameter order is token, order, reference, note, method. Reference and note are both
     * Strings, so swapping them still compiles but changes the request that is sent.
     */
    PreOrderWithMethodCallable(PaymentServiceImpl service, String token, Order order,
                               String reference, String note,
                               PaymentMethod method) {
        this.service = service;
        this.token = token;
        this.order = order;
        this.reference = reference;
        this.note = note;
        this.method = method;
    }

    @Override public SingleSource<? extends Response<PaymentDetail>> call() {
        // A null or empty token selects the token-less overload. Any other token is first passed
        // through withDefaultName and sent as the extra first argument.
        return TextUtils.isEmpty(token)
                ? service.wellarenService.createPreOrder(CheckoutRequest.create(order, reference, note, method))
                : service.wellarenService.createPreOrder(service.withDefaultName(token), CheckoutRequest.create(order, reference, note, method));
    }
}
