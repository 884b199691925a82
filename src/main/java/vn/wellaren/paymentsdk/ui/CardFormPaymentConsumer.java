/*
 * Receives the fee list for the chosen card and records the first fee plus the trimmed phone and
 * email on the payment strategy. It then reports result code 3 with the strategy's bundle to the
 * fragment callback.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.CustomerContact;

class CardFormPaymentConsumer implements Consumer<List<BankFeeInfo>> {
    final CustomerInfoFragment fragment;

    CardFormPaymentConsumer(CustomerInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(List<BankFeeInfo> fees) {
        // Only the first fee entry is used, and an empty list throws before the callback runs;
        // trim drops surrounding spaces from both contact fields.
        this.fragment.paymentMethodStrategy.setCardInfo(fees.get(0)).setExtraInfo(CustomerContact.builder().setPhone(this.fragment.phoneEditText.getText().toString().trim()).setEmail(this.fragment.emailEditText.getText().toString().trim()).build());
        this.fragment.callback.onResult(3, this.fragment.paymentMethodStrategy.toBundle());
    }
}
