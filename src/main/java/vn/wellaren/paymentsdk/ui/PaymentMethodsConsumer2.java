package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;

class PaymentMethodsConsumer2 implements Consumer<List<BankFeeInfo>> {
  final InstallmentCardFragment owner;

  PaymentMethodsConsumer2(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(List<BankFeeInfo> info) {
    owner.submitPayment(info);
  }
}
