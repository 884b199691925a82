/*
 * Forwards a failure of the inner Completable to the outer emitter unchanged, so the subscriber
 * receives the original throwable and the using disposer dismisses the dialog.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;

class CompletableErrorConsumer implements Consumer<Throwable> {

    final LoadingCompletableOnSubscribe parent;
    final CompletableEmitter emitter;

    CompletableErrorConsumer(LoadingCompletableOnSubscribe parent, CompletableEmitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void accept(Throwable throwable) {
        emitter.onError(throwable);
    }
}
