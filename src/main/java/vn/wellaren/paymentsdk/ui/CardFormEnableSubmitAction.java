/*
 * Rx completion action that turns the customer-info fragment's continue button on, the counterpart
 * of CardFormErrorHandler.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

class CardFormEnableSubmitAction implements Action {
    final CustomerInfoFragment fragment;

    CardFormEnableSubmitAction(CustomerInfoFragment customerInfoFragment) {
        this.fragment = customerInfoFragment;
    }

    @Override
    public void run() {
        this.fragment.continueButton.setEnabled(true);
    }
}
