/*
 * Handles a pick from a list dialog. The chosen item's text becomes the card's auth method, and
 * the fragment's strategy is filled with bank, fee info, built card and contact. The result is
 * sent to the callback as a Bundle with result code 3.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import vn.wellaren.paymentsdk.data.model.BankFeeInfo;
import vn.wellaren.paymentsdk.data.model.Card;
import vn.wellaren.paymentsdk.data.model.CustomerContact;

class DialogItemClickListener implements DialogInterface.OnClickListener {
  final InstallmentCardFragment owner;
  final CharSequence[] items;
  final BankFeeInfo paymentMethod;
  final Card.CardBuilder builder;
  final CustomerContact bankItem;

  DialogItemClickListener(InstallmentCardFragment owner, CharSequence[] items,
      BankFeeInfo paymentMethod, Card.CardBuilder builder, CustomerContact bankItem) {
    this.owner = owner;
    this.items = items;
    this.paymentMethod = paymentMethod;
    this.builder = builder;
    this.bankItem = bankItem;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // which is used directly as an index into items, so the list the dialog shows must follow this
    // array's order.
    final CharSequence value = items[which];
    final Bundle argument = owner.strategy.setBank(owner.bank)
        .setCardInfo(paymentMethod)
        .setDetail(builder.setAuthMethod(value.toString()).build())
        .setExtraInfo(bankItem)
        .toBundle();
    owner.callback.onResult(3, argument);
  }
}
