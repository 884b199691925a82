/*
 * Rx completion action that enables the international-card fragment's continue button.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

class InternationalEnableSubmitAction implements Action {
    final InternationalCardFragment fragment;

    InternationalEnableSubmitAction(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.continueButton.setEnabled(true);
    }
}
