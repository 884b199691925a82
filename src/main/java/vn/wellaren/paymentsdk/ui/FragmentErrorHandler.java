/*
 * Decides the next confirm-screen step from the kind of failure. Each response-carrying exception
 * stores its response as the fragment's current payment before acting, because requestOtp and
 * openWebPayment run against that stored payment.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.exception.ResponseErrorException;
import vn.wellaren.paymentsdk.data.exception.ResponseFailureException;
import vn.wellaren.paymentsdk.data.exception.ResponseObjectException;
import vn.wellaren.paymentsdk.data.exception.ResponseStatusException;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.util.Ln;

class FragmentErrorHandler implements Consumer<Throwable> {
    final PaymentConfirmFragment fragment;

    FragmentErrorHandler(PaymentConfirmFragment paymentConfirmFragment) {
        this.fragment = paymentConfirmFragment;
    }

    @Override
    public void accept(Throwable th) {
        Ln.w(th);
        // The checks run in this order and the first match wins. A status error leads to OTP
        // entry, while failure and error responses both fall back to the web payment page.
        if (th instanceof ResponseStatusException) {
            this.fragment.payment = ((ResponseStatusException) th).getResponse();
            this.fragment.requestOtp();
        } else if (th instanceof ResponseFailureException) {
            this.fragment.payment = ((ResponseFailureException) th).getResponse();
            this.fragment.openWebPayment();
        } else if (th instanceof ResponseErrorException) {
            this.fragment.payment = ((ResponseErrorException) th).getResponse();
            this.fragment.openWebPayment();
        } else if (th instanceof ResponseObjectException) {
            ResponseObjectException responseObjectException = (ResponseObjectException) th;
            int resultCode = responseObjectException.getResponseCode();
            ResponseObject response = responseObjectException.getResponse();
            WellarenPaymentSDK.getInstance().notifyPaymentComplete(this.fragment.getActivity(),
                    resultCode, response);
        } else {
            this.fragment.showError(th);
        }
    }
}
