/*
 * Starts the international payment flow from the first fee entry in a fee-calculation result.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;

class PaymentMethodListConsumer implements Consumer<List<BankFeeInfo>> {

    final InternationalCardFragment presenter;

    PaymentMethodListConsumer(InternationalCardFragment internationalCardFragment) {
        this.presenter = internationalCardFragment;
    }

    @Override
    public void accept(List<BankFeeInfo> feeInfoList) {
        // Only the first entry is used, and an empty list throws IndexOutOfBoundsException here.
        presenter.startPaymentFlow(feeInfoList.get(0));

    }
}
