/*
 * Receives a payment detail and opens the fragment's form dialog with it, together with the method
 * and bank captured when the consumer was built, so the dialog reflects that same choice.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Consumer;

import vn.wellaren.paymentsdk.data.model.Bank;
import vn.wellaren.paymentsdk.data.model.response.PaymentDetail;
import vn.wellaren.paymentsdk.data.model.type.PaymentMethod;

class ResponseConsumer implements Consumer<PaymentDetail> {
  final PaymentMethod method;
  final Bank bank;
  final PaymentMethodFragment owner;

  ResponseConsumer(PaymentMethodFragment paymentMethodFragment, PaymentMethod method,
                   Bank bank) {

    this.owner = paymentMethodFragment;
    this.method = method;
    this.bank = bank;
  }

  @Override public void accept(PaymentDetail paymentDetail) throws Exception {

    owner.showFormDialog(method, paymentDetail, bank);
  }
}
