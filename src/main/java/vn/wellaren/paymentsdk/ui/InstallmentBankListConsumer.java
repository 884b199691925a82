package vn.wellaren.paymentsdk.ui;

import android.view.View;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;

/**
 * A consumer to handle loaded bank data.
 *
 */

class InstallmentBankListConsumer implements Consumer<List<Bank>> {

    final InstallmentCardFragment fragment;

    InstallmentBankListConsumer(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(List<Bank> banks) throws Exception {
        // This only acts when no bank code is set; otherwise the filtered list is ignored.
        if (fragment.bankCode.isEmpty()) {
            // With no match the bank is cleared, the bank list is shown again, and the periods are
            // hidden.
            if (banks.isEmpty()) {
                fragment.bank = null;
                fragment.bankIcon.setVisibility(View.GONE);
                fragment.bankListLayout.setVisibility(View.VISIBLE);
                fragment.showPeriods(false);
            } else {
                // The first match wins. Its icon replaces the bank list and its periods are
                // shown.
                fragment.bank = banks.get(0);
                fragment.bankIcon.setVisibility(View.VISIBLE);
                fragment.bankListLayout.setVisibility(View.GONE);
                fragment.loadBankLogo();
                fragment.showPeriods(true);
            }

            fragment.showRequiredFields();
        }
    }
}
