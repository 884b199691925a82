/*
 * Observes the saved-card delete call. On completion it removes the row at the listener's stored
 * position from the fragment's adapter; on error it logs the error and shows it.
 */
package vn.wellaren.paymentsdk.ui;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import vn.wellaren.paymentsdk.util.Ln;

class TokenDeleteObserver implements CompletableObserver {
  final DeleteTokenClickListener parent;

  TokenDeleteObserver(DeleteTokenClickListener parent) {
    this.parent = parent;
  }

  @Override public void onSubscribe(Disposable d) {

  }

  @Override public void onComplete() {
    // position was captured when the dialog listener was built, so it must still match the adapter
    // index when the call completes.
    parent.owner.adapter.removeItem(parent.position);
  }

  @Override public void onError(Throwable e) {
    Ln.w(e);
    parent.owner.showError(e);
  }
}
