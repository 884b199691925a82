/*
 * Flattens a loaded bank list into single banks and runs each through
 * InstallmentValidationFunction to flag whether installment is disabled for it.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class BankObservableFunction implements Function<List<Bank>, ObservableSource<Bank>> {
  final PaymentMethodFragment owner;
  final PaymentMethod method;

  BankObservableFunction(PaymentMethodFragment owner, PaymentMethod method) {
    this.owner = owner;
    this.method = method;
  }

  /**
   * Banks are emitted in list order, and an empty list gives a stream that completes without
   * items.
   */
  @Override public ObservableSource<Bank> apply(List<Bank> bankList) {
    return Observable
        .fromIterable(bankList)
        .map(new InstallmentValidationFunction(this));
  }
}
