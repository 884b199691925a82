/*
 * Submits a value typed into a confirm-screen widget, such as a code, as a payment with 0 and two
 * empty strings as the other arguments.
 */
package vn.wellaren.paymentsdk.ui;

import vn.wellaren.paymentsdk.ui.widget.OnValueReceivedListener;

class ValueListener implements OnValueReceivedListener {
    final PaymentConfirmFragment fragment;

    ValueListener(PaymentConfirmFragment paymentConfirmFragment) {
        this.fragment = paymentConfirmFragment;
    }

    @Override
    public void onValueReceived(CharSequence value) {
        this.fragment.submitPayment(value.toString(), 0, "", "");
    }
}
