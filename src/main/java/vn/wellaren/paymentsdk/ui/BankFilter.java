/*
 * Filters banks by code against the current search keyword and, while doing so, updates each
 * bank's installment flag from the order amount.
 */
package vn.wellaren.paymentsdk.ui;

import android.text.TextUtils;

import io.reactivex.functions.Predicate;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class BankFilter implements Predicate<Bank> {
    final BanksGroupingFunction filterContext;

    BankFilter(BanksGroupingFunction banksGroupingFunction) {
        this.filterContext = banksGroupingFunction;

    }

    @Override
    public boolean test(Bank bank) {
        // This runs for every bank tested, even those rejected below. A bank is marked as
        // installment-disabled only when the method is INSTALLMENT and the order fails that bank's
        // minimum-amount check.
        bank.setDisableInstallment(this.filterContext.state.method == PaymentMethod.INSTALLMENT && !this.filterContext.state.method.isValidMinAmountInstallment(this.filterContext.state.activity.order, bank));
        // A bank with an empty code never passes. Otherwise the match ignores case, so keyword
        // "abc" keeps a bank coded "ABC".
        return !TextUtils.isEmpty(bank.getBankCode()) && bank.getBankCode().equalsIgnoreCase(this.filterContext.state.keyword);
    }
}
