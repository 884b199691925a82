/*
 * Checks an amount against the bank's minimum and maximum and returns a Completable that either
 * errors or completes. Error texts come from the owning FormValidator's context.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import java.util.concurrent.Callable;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.exception.BankNotFoundException;
import vn.wellaren.paymentsdk.data.exception.StringMessageException;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.util.CurrencyUtils;

class AmountRangeValidator implements Callable<CompletableSource> {
  final Bank bank;
  final double amount;
  final FormValidator service;

  AmountRangeValidator(FormValidator service, Bank bank, double amount) {
    this.service = service;
    this.bank = bank;
    this.amount = amount;
  }

  @Override public CompletableSource call() {
    // A missing bank gives BankNotFoundException. Both bounds are inclusive: with a minimum of
    // 3,000,000, an amount of 3,000,000 passes, and 2,999,999 fails with a message that names the
    // bank and the formatted minimum.
    if (bank == null) {
      return Completable.error(new BankNotFoundException());
    } else if (amount < bank.getMinAmount()) {
      String message = service.context.getString(R.string.installment_min_amount, bank.getBankName(),
          CurrencyUtils.format(bank.getMinAmount()));
      return Completable.error(new StringMessageException(message));
    } else if (amount > bank.getMaxAmount()) {
      String message = service.context.getString(R.string.installment_max_amount,
          bank.getBankName(), CurrencyUtils.format(bank.getMaxAmount()));
      return Completable.error(new StringMessageException(message));
    }

    return Completable.complete();
  }
}
