/*
 * Routes confirm-screen errors. Errors carrying a server ResponseObject end the payment, and
 * anything else is shown on screen.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.exception.ResponseObjectException;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.util.Ln;

class FragmentErrorDispatcher implements Consumer<Throwable> {
    final PaymentConfirmFragment fragment;

    FragmentErrorDispatcher(PaymentConfirmFragment paymentConfirmFragment) {
        this.fragment = paymentConfirmFragment;
    }

    @Override
    public void accept(Throwable th) {
        Ln.w(th);
        // A ResponseObjectException already holds the result code and response, so they are passed
        // straight to notifyPaymentComplete against the fragment's activity.
        if (th instanceof ResponseObjectException) {
            ResponseObjectException responseObjectException = (ResponseObjectException) th;
            int resultCode = responseObjectException.getResponseCode();
            ResponseObject response = responseObjectException.getResponse();
            WellarenPaymentSDK.getInstance().notifyPaymentComplete(this.fragment.getActivity(),
                    resultCode, response);
            // Returning here keeps a finished payment from also showing an error message.
            return;
        }
        this.fragment.showError(th);
    }
}
