/*
 * Maps typed card input to the banks it matches by asking the fragment's validation service to
 * check it against the banks of the current payment strategy's method.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;

class BankFilterFunction implements Function<String, List<Bank>> {
  final DomesticCardFragment presenter;

  BankFilterFunction(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public List<Bank> apply(String s) {
    return presenter.validationService.detectCardBank(s, presenter.paymentStrategy.getPaymentMethod().getBanks());
  }
}
