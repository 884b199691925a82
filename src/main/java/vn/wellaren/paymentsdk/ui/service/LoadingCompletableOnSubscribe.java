/*
 * Runs a wrapped Completable inside Completable.create so the progress dialog can end it. The
 * dialog's cancel listener and the inner subscription both report to the same emitter.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

class LoadingCompletableOnSubscribe implements CompletableOnSubscribe {

    final ProgressService service;
    final ProgressDialog dialog;
    final Completable completable;

    LoadingCompletableOnSubscribe(ProgressService service, ProgressDialog dialog, Completable completable) {
        this.service = service;
        this.dialog = dialog;
        this.completable = completable;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        // A subscriber that has already disposed gets no listener and starts no work.
        if (emitter.isDisposed()) {
            return;
        }
        // The listener is installed before the work starts, so a cancel at any point completes the
        // emitter. Completing also disposes the inner subscription set below.
        dialog.setOnCancelListener(new CompletableCancelListener(this, emitter));
        emitter.setDisposable(completable.subscribe(
                new CompletableCompleteAction(this, emitter),
                new CompletableErrorConsumer(this, emitter)));
    }
}
