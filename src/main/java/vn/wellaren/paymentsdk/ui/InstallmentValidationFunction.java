/*
 * Flags each bank with whether installment is disabled for the owner's order.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Function;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class InstallmentValidationFunction implements Function<Bank, Bank> {
  final BankObservableFunction owner;

  InstallmentValidationFunction(BankObservableFunction bankObservableFunction) {
    this.owner = bankObservableFunction;
  }

  @Override public Bank apply(Bank bank) {
    PaymentMethod method = owner.method;
    // The flag is set false for every method other than INSTALLMENT; for INSTALLMENT it is true
    // only when isValidMinAmountInstallment rejects the order for this bank.
    bank.setDisableInstallment(
        method == PaymentMethod.INSTALLMENT
            && !method.isValidMinAmountInstallment(owner.owner.order, bank));
    return bank;
  }
}
