package vn.wellaren.paymentsdk.ui;

import android.view.View;

class RetryClickListener22 implements View.OnClickListener {

    final PaymentConfirmFragment fragment;

    RetryClickListener22(PaymentConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Retry repeats the confirmation request.
        fragment.confirmPayment();
    }
}
