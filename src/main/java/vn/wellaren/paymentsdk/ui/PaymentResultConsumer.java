/*
 * Turns a confirmed PaymentOption into the SDK's final result. In the response data only the auth
 * token, the fee and the total are filled; the other five fields are null. Without tokenization
 * info the auth token is null too, so only fee and total remain. The option's own code and message
 * go into the ResponseObject, and its group type is reported as the payment method.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.response.PaymentOption;
import vn.wellaren.paymentsdk.data.model.response.ResponseData;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;

class PaymentResultConsumer implements Consumer<PaymentOption> {

    final PaymentConfirmFragment fragment;

    PaymentResultConsumer(PaymentConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(PaymentOption option) throws Exception {
        int paymentMethod = option.getGroupType();

        ResponseData responseMeta = ResponseData.create(
                null != option.getTokenizationInfo() ? option.getTokenizationInfo().getAuthToken() : null,
                null,
                null,
                null,
                null,
                null,
                option.getPaymentFee(),
                option.getTotalAmount());
        ResponseObject responseObject = new ResponseObject(option.getCode(), responseMeta, option.getMessage());
        WellarenPaymentSDK.getInstance().notifyPaymentComplete(fragment.getActivity(),
                paymentMethod, responseObject);
    }
}
