/*
 * Submits the customer-info form when the keyboard's Done action fires. It returns false so the
 * keyboard's own default handling still runs after the submit.
 */
package vn.wellaren.paymentsdk.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class CardFormEditorActionListener implements TextView.OnEditorActionListener {
    final CustomerInfoFragment fragment;

    CardFormEditorActionListener(CustomerInfoFragment customerInfoFragment) {
        this.fragment = customerInfoFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is IME_ACTION_DONE
        if (actionId == 6) {
            this.fragment.submitCustomerPayment();
        }
        return false;
    }
}
