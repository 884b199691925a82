/*
 * When run, turns the installment card fragment's continue button back on.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

/**
 * An action to enable pay button.
 *
 */

class EnablePayButtonAction implements Action {

    final InstallmentCardFragment fragment;

    EnablePayButtonAction(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.continueButton.setEnabled(true);
    }
}
