/*
 * Click handler that submits the customer-info form, the same entry point as the keyboard Done
 * action.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.View;

class CardFormSubmitClickListener implements View.OnClickListener {
    final CustomerInfoFragment fragment;

    CardFormSubmitClickListener(CustomerInfoFragment customerInfoFragment) {
        this.fragment = customerInfoFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submitCustomerPayment();
    }
}
