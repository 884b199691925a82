/*
 * Reacts to taps in the payment method list. A chosen bank either submits the payment or, when
 * installment is disabled for it, shows an error dialog that names the bank and its formatted
 * minimum amount. A row tap either submits directly, toggles a bank list that is already filled,
 * or loads the bank list for that row.
 */
package vn.wellaren.paymentsdk.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import vn.wellaren.paymentsdk.R;
import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;
import vn.wellaren.paymentsdk.util.CurrencyUtils;

class PaymentMethodCallback implements PaymentMethodAdapter.OnPaymentMethodActionListener {
  final PaymentMethodFragment owner;

  PaymentMethodCallback(PaymentMethodFragment paymentMethodFragment) {
    owner = paymentMethodFragment;
  }

  @Override
  public void onBankSelected(@NonNull PaymentMethod method, int position, @Nullable Bank bank) {
    // A null bank is ignored, so nothing happens.
    if (bank != null) {
      if (bank.isDisableInstallment()) {
        owner.showErrorDialog(owner.getResources().getString(
            R.string.installment_min_amount,
            bank.getBankName(),
            CurrencyUtils.format(bank.getMinAmount())));
      } else {
        owner.submitPayment(method, bank);
      }
    }
  }

  @Override public void onBankDeselected(@NonNull PaymentMethod method, int position,
                                         @Nullable Bank bank) {
    // External methods without bank support are submitted directly; those whose
    // banks are already loaded toggle their bank list. Otherwise banks get loaded.
    if (!method.isInternal()) {
      if (!method.hasSupportedBanks()) {
        owner.submitPayment(method, bank);
        return;
      }
      if (!method.getBanks().isEmpty()) {
        PaymentMethodAdapter.PaymentMethodViewHolder viewHolder =
            (PaymentMethodAdapter.PaymentMethodViewHolder) owner.recyclerView.findViewHolderForAdapterPosition(
                position);
        viewHolder.toggleBankList();
        return;
      }
    }
    // Reached for every internal method, and for external methods whose supported bank list is
    // still empty.
    owner.loadBankList(method, position);
  }
}
