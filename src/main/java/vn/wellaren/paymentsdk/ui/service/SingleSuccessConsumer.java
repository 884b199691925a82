/*
 * Forwards the inner Single's value to the outer emitter as the success result. It is raw-typed,
 * so any object passes through.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

class SingleSuccessConsumer implements Consumer {

    final LoadingSingleOnSubscribe parent;
    final SingleEmitter emitter;

    SingleSuccessConsumer(LoadingSingleOnSubscribe parent, SingleEmitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void accept(Object o) {
        emitter.onSuccess(o);
    }
}
