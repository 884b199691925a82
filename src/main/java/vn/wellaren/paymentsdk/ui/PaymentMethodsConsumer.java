/*
 * Picks what to show once payment methods load: none switches the state adapter to state 2,
 * several fill the list, and a single method is either submitted directly or listed and then
 * clicked automatically.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import java.util.List;

import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class PaymentMethodsConsumer implements Consumer<List<PaymentMethod>> {
  final PaymentMethodFragment owner;

  PaymentMethodsConsumer(PaymentMethodFragment owner) {
    this.owner = owner;
  }

  @Override public void accept(List<PaymentMethod> paymentMethods) throws Exception {
    if (paymentMethods.isEmpty()) {
      owner.stateAdapter.show(2);
    } else if (paymentMethods.size() == 1) {
      PaymentMethod onlyItem = paymentMethods.get(0);
      // An internal method skips the list entirely and is submitted without a bank.
      if (onlyItem.isInternal()) {
        owner.submitPayment(onlyItem, null);
      } else {
        owner.stateAdapter.show(0);
        owner.adapter.setPaymentMethods(paymentMethods);
        // The click waits for a pre-draw, because findViewHolderForAdapterPosition finds no holder
        // until the row has been laid out.
        if (owner.recyclerView != null) {
          // Select the only payment method once the list is drawn
          owner.recyclerView
              .getViewTreeObserver()
              .addOnPreDrawListener(new ClickFirstItemOnPreDraw(this));
        }
      }
    } else {
      owner.stateAdapter.show(0);
      owner.adapter.setPaymentMethods(paymentMethods);
    }
  }
}
