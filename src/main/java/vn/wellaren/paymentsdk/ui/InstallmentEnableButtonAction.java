/*
 * Action that, when run, enables the continue button of the installment fragment it was built
 * with.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

class InstallmentEnableButtonAction implements Action {
  final InstallmentCardFragment owner;

  InstallmentEnableButtonAction(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void run() {
    owner.continueButton.setEnabled(true);
  }
}
