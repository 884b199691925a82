/*
 * Dialog button handler that dismisses the dialog and then asks the SDK data manager to delete one
 * saved card token, using the fragment's auth token and user id.
 */
package vn.wellaren.paymentsdk.ui;

import android.content.DialogInterface;

import vn.wellaren.paymentsdk.WellarenPaymentSDK;
import vn.wellaren.paymentsdk.data.model.CardDetails;
import vn.wellaren.paymentsdk.util.RxUtils;

class DeleteTokenClickListener implements DialogInterface.OnClickListener {
  final PaymentTokenFragment owner;
  final CardDetails token;
  final int position;

  DeleteTokenClickListener(PaymentTokenFragment owner, CardDetails token, int position) {
    this.owner = owner;
    this.token = token;
    this.position = position;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // The progress loading transformer wraps the delete call. TokenDeleteObserver then removes the
    // row at the stored position on completion, or shows the error.
    WellarenPaymentSDK.getInstance()
        .getDataManager()
        .removeSavedCard(owner.authToken, token.getPaymentTokenId(), owner.userId)
        .compose(owner.getProgressService().applyCompletableLoading())
        .compose(RxUtils.INSTANCE.applyCompletableIoTransformer())
        .subscribe(new TokenDeleteObserver(this));
  }
}
