/*
 * After each text change in the watched field, runs the base listener's handling and then asks the
 * customer-info fragment to recompute its continue button state.
 */
package vn.wellaren.paymentsdk.ui;

import android.text.Editable;

import vn.wellaren.paymentsdk.ui.widget.SimpleTextChangedListener;

class CardFormPhoneTextWatcher extends SimpleTextChangedListener {
    final CustomerInfoFragment fragment;

    CardFormPhoneTextWatcher(CustomerInfoFragment customerInfoFragment) {
        this.fragment = customerInfoFragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        this.fragment.updateContinueButton();
    }
}
