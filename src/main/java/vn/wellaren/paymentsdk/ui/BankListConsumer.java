/*
 * Applies banks detected from card input: the first match becomes the fragment's bank and its logo
 * is shown, while no match clears the bank and hides the icon.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;

class BankListConsumer implements Consumer<List<Bank>> {
  final DomesticCardFragment presenter;

  BankListConsumer(DomesticCardFragment presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(List<Bank> banks) {
    // With a non-empty bankCode the whole list is ignored, so the card fields are not rebuilt.
    if (presenter.bankCode.isEmpty()) {
      if (banks.isEmpty()) {
        presenter.bank = null;
        presenter.bankIcon.setVisibility(View.GONE);
      } else {
        presenter.bank = banks.get(0);
        presenter.bankIcon.setVisibility(View.VISIBLE);
        presenter.loadBankLogo();
      }

      presenter.setupCardFields();
    }
  }
}
