/*
 * Counterpart of the Completable wrapper for a Single. Here a dialog cancel fails the emitter,
 * while the inner subscription's value or error is forwarded.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class LoadingSingleOnSubscribe implements SingleOnSubscribe {

    final ProgressService service;
    final ProgressDialog dialog;
    final Single single;

    LoadingSingleOnSubscribe(ProgressService service, ProgressDialog dialog, Single single) {
        this.service = service;
        this.dialog = dialog;
        this.single = single;
    }

    @Override
    public void subscribe(SingleEmitter e) {
        if (e.isDisposed()) {
            return;
        }
        dialog.setOnCancelListener(new SingleCancelListener(this, e));
        // setDisposable ties disposal of the outer Single to the inner subscription, so disposing
        // downstream stops the wrapped work.
        e.setDisposable(single.subscribe(new SingleSuccessConsumer(this, e), new SingleErrorConsumer(this, e)));
    }
}
