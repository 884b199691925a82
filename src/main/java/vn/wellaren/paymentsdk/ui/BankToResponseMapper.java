/*
 * Turns a chosen bank into a pre-order request for the activity's order. The request runs on the
 * IO transformer, and any failure is replaced through NullOnError.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.util.RxUtils;

class BankToResponseMapper implements Function<Bank, SingleSource<PaymentDetail>> {
    final WellarenPaymentSdkActivity activity;
    final String bankCode;
    final PaymentMethod method;

    BankToResponseMapper(WellarenPaymentSdkActivity wellarenPaymentSdkActivity, String str, PaymentMethod paymentMethod) {
        this.activity = wellarenPaymentSdkActivity;
        this.bankCode = str;
        this.method = paymentMethod;
    }

    @Override
    public SingleSource<PaymentDetail> apply(Bank bank) {
        // The bank is stored on the activity only when a bank code was requested and the bank has
        // a real id (not 0). InvalidParamsAction later reads that field to detect a requested code
        // that matched nothing.
        if (!(this.bankCode.isEmpty() || bank.getBankId() == 0L)) {
            this.activity.bank = bank;
        }
        // With an empty requested code the bank code sent is "", so the pre-order is created for
        // the method alone. Otherwise the bank's own code is sent.
        return WellarenPaymentSDK.getInstance().getDataManager()
                .createPreOrderWithMethod(WellarenPaymentSDK.getInstance().getWellarenMerchant().getPaymentConfig().getService(), this.activity.order, this.method, this.bankCode.isEmpty() ? "" : bank.getBankCode())
                .compose(RxUtils.INSTANCE.applySingleIoTransformer())
                .onErrorReturn(new NullOnError(this));
    }
}
