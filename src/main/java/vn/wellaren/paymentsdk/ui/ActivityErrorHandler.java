/*
 * Reports a failed payment to the SDK whenever a reactive stream in the payment activity fails, so
 * the host app gets a completion result instead of the activity waiting on a stream that will not
 * emit again.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;
import vn.wellaren.paymentsdk.util.Ln;

class ActivityErrorHandler implements Consumer<Throwable> {
    final WellarenPaymentSdkActivity activity;

    ActivityErrorHandler(WellarenPaymentSdkActivity wellarenPaymentSdkActivity) {
        this.activity = wellarenPaymentSdkActivity;
    }

    @Override
    public void accept(Throwable th) {
        Ln.w(th);
        // The throwable is only logged. The host is always told result -1 with a ResponseObject
        // built from code 9006, whatever the failure was.
        WellarenPaymentSDK.getInstance().notifyPaymentComplete(this.activity, -1, new ResponseObject(9006, null, ""));
    }

}
