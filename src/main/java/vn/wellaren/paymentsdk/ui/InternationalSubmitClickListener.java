/*
 * Click handler that submits the international-card form, the same call the keyboard Done action
 * makes.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class InternationalSubmitClickListener implements View.OnClickListener {
    final InternationalCardFragment fragment;

    InternationalSubmitClickListener(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submitCardPayment();
    }
}
