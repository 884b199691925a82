/*
 * Forwards a failure of the inner Single unchanged to the outer emitter, so the subscriber
 * receives the original throwable.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

class SingleErrorConsumer implements Consumer<Throwable> {

    final LoadingSingleOnSubscribe parent;
    final SingleEmitter emitter;

    SingleErrorConsumer(LoadingSingleOnSubscribe parent, SingleEmitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void accept(Throwable throwable) {
        emitter.onError(throwable);
    }
}
