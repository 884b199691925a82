/*
 * Cancelling the progress dialog fails the wrapped Single with a CancellationException, because a
 * Single has no success without a value.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.content.DialogInterface;

import io.reactivex.SingleEmitter;

import java.util.concurrent.CancellationException;

class SingleCancelListener implements DialogInterface.OnCancelListener {

    final LoadingSingleOnSubscribe parent;
    final SingleEmitter emitter;

    SingleCancelListener(LoadingSingleOnSubscribe parent, SingleEmitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        emitter.onError(new CancellationException());
    }
}
