/*
 * Reacts to a tapped bank in the installment list only when installment is disabled for that bank.
 * An error dialog then shows the bank name and its minimum amount, formatted by CurrencyUtils.
 * Taps on other banks do nothing here.
 */
package vn.wellaren.paymentsdk.ui;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.util.CurrencyUtils;

/**
 * A click listener of the bank list.
 *
 */

class InstallmentBankListener implements BankListAdapter.OnBankClickListener {

    final InstallmentCardFragment fragment;

    InstallmentBankListener(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBankClick(Bank bank) {
        if (bank.isDisableInstallment()) {
            fragment.showErrorDialog(
                    fragment.getResources().getString(R.string.installment_min_amount,
                            bank.getBankName(), CurrencyUtils.format(bank.getMinAmount()))
            );
        }
    }
}
