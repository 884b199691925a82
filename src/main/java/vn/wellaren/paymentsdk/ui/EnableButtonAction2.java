package vn.wellaren.paymentsdk.ui;

import io.reactivex.functions.Action;

class EnableButtonAction2 implements Action {
  final InstallmentCardFragment owner;

  EnableButtonAction2(InstallmentCardFragment owner) {
    this.owner = owner;
  }

  @Override public void run() {
    owner.continueButton.setEnabled(true);
  }
}
