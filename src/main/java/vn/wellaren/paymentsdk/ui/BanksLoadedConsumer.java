/*
 * Handles banks loaded for the method at a list position: internal methods store the banks and
 * submit at once, and other methods refresh that row and then click it.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class BanksLoadedConsumer implements Consumer<List<Bank>> {
  final PaymentMethodFragment owner;
  final PaymentMethod method;
  final int position;

  BanksLoadedConsumer(PaymentMethodFragment owner, PaymentMethod method, int position) {
    this.owner = owner;
    this.method = method;
    this.position = position;
  }

  @Override public void accept(List<Bank> bankList) {

    if (method.isInternal()) {
      method.setBanks(bankList);
      owner.submitPayment(method, null);
    } else {
      // Despite its name, ClickFirstItemRunnable clicks the row at this same position, not the
      // first row, and it does so after the 200 ms delay.
      owner.adapter.updateBanks(method, position, bankList);
      // Click the updated item after a short delay
      owner.recyclerView.postDelayed(new ClickFirstItemRunnable(this), 200);
    }
  }
}
