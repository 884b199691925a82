/*
 * Cancel hook for a wrapped Completable. Cancelling the progress dialog completes the emitter
 * normally, so the subscriber sees success rather than an error.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.content.DialogInterface;

import io.reactivex.CompletableEmitter;

class CompletableCancelListener implements DialogInterface.OnCancelListener {

    final LoadingCompletableOnSubscribe parent;
    final CompletableEmitter emitter;

    CompletableCancelListener(LoadingCompletableOnSubscribe parent, CompletableEmitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        emitter.onComplete();
    }
}
