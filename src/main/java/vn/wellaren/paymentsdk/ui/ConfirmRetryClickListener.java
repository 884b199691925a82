/*
 * Click listener that hands a tap on its view to the held PaymentConfirmFragment's confirmPayment.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class ConfirmRetryClickListener implements View.OnClickListener {

    final PaymentConfirmFragment fragment;

    ConfirmRetryClickListener(PaymentConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Retry repeats the confirmation request.
        fragment.confirmPayment();
    }
}
