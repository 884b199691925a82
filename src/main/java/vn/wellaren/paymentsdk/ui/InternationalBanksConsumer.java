/*
 * Applies bank-detection results to the international-card form. When no bank code was preset, the
 * first detected bank becomes the fragment's bank and its logo is loaded, while an empty result
 * clears the bank and hides the icon.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;

class InternationalBanksConsumer implements Consumer<List<Bank>> {
    final InternationalCardFragment fragment;

    InternationalBanksConsumer(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(List<Bank> list) {
        // With a non-empty bankCode the results are ignored, and the current bank and icon stay
        // unchanged.
        if (this.fragment.bankCode.isEmpty()) {
            if (list.isEmpty()) {
                this.fragment.bank = null;
                this.fragment.bankIconView.setVisibility(View.GONE);
                return;
            }
            // Example: a result of [A, B] selects A, so the order returned by detection decides
            // the bank.
            this.fragment.bank = list.get(0);
            this.fragment.bankIconView.setVisibility(View.VISIBLE);
            this.fragment.loadBankLogo();
        }
    }
}
