/*
 * Button click that starts the same installment lookup as the keyboard's Done action.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class PaymentSubmitClickListener implements View.OnClickListener {

    final InstallmentCardFragment fragment;

    PaymentSubmitClickListener(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fetchInstallments();
    }
}
