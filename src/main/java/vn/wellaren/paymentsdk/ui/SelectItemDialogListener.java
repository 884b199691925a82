/*
 * Handles a choice in the dialog of auth methods for a card: it closes the dialog, builds the card
 * detail with the picked label as the auth method, and sends the assembled bundle to the
 * fragment's callback.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;

class SelectItemDialogListener implements DialogInterface.OnClickListener {
  final CharSequence[] items;
  final BankFeeInfo method;
  final Card.CardBuilder bank;
  final CustomerContact order;
  final DomesticCardFragment self;

  SelectItemDialogListener(DomesticCardFragment domesticFragment, CharSequence[] items,
      BankFeeInfo bankFeeInfo, Card.CardBuilder bank, CustomerContact order) {
    this.self = domesticFragment;
    this.items = items;
    this.method = bankFeeInfo;
    this.bank = bank;
    this.order = order;
  }

  @Override public void onClick(DialogInterface dialog, int position) {
    dialog.dismiss();
    // position indexes items directly, so the dialog must list the same entries in the same order.
    CharSequence selectedMethod = items[position];
    Bundle payload = self.paymentStrategy.setBank(self.bank)
        .setCardInfo(method)
        .setDetail(bank.setAuthMethod(selectedMethod.toString()).build())
        .setExtraInfo(order)
        .toBundle();
    self.callback.onResult(3, payload);
  }
}
