/*
 * Forwards completion of the inner Completable to the outer emitter created by
 * LoadingCompletableOnSubscribe, which ends the loading chain with success.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;

class CompletableCompleteAction implements Action {

    final LoadingCompletableOnSubscribe parent;
    final CompletableEmitter emitter;

    CompletableCompleteAction(LoadingCompletableOnSubscribe parent, CompletableEmitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void run() {
        emitter.onComplete();
    }
}
