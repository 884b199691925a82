/*
 * Checks, after the bank lookup finishes, whether a requested bank code matched any bank, and ends
 * the payment when it did not.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.response.ResponseObject;

class InvalidParamsAction implements Action {
    final WellarenPaymentSdkActivity activity;
    final String bankCode;

    InvalidParamsAction(WellarenPaymentSdkActivity wellarenPaymentSdkActivity, String str) {
        this.activity = wellarenPaymentSdkActivity;
        this.bankCode = str;
    }

    @Override
    public void run() {
        // activity.bank is set by BankToResponseMapper only for a requested code and a bank with a
        // nonzero id. A still-null bank with a non-empty code ends the payment with -1 and code
        // 10001.
        if (this.activity.bank == null && !this.bankCode.isEmpty()) {
            WellarenPaymentSDK.getInstance().notifyPaymentComplete(this.activity, -1, new ResponseObject(10001, null, "InvalidParameters"));
        }
    }
}
