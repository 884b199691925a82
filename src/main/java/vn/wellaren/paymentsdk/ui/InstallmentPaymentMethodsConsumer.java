/*
 * Consumer that passes each loaded list of bank fee info straight to the installment fragment's
 * submitPayment, with no filtering or checks of its own.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;

class InstallmentPaymentMethodsConsumer implements Consumer<List<BankFeeInfo>> {
  final InstallmentCardFragment owner;

  InstallmentPaymentMethodsConsumer(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(List<BankFeeInfo> info) {
    owner.submitPayment(info);
  }
}
