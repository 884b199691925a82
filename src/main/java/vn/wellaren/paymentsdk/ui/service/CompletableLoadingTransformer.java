/*
 * Wraps a Completable so that a progress dialog stays on screen while it runs.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;

import vn.wellaren.paymentsdk.util.RxUtils;

class CompletableLoadingTransformer implements CompletableTransformer {

    final ProgressService service;

    CompletableLoadingTransformer(ProgressService service) {
        this.service = service;
    }

    @Override
    public CompletableSource apply(Completable upstream) {
        // Completable.using shows the dialog at subscription and builds the guarded work around
        // that dialog. It dismisses the dialog on completion, error or disposal, and the result
        // then passes through RxUtils' completable transformer.
        return Completable.using(new ShowDialogCallable(this),
                new ProgressCompletableFunction(this, upstream),
                new DialogDismissConsumer(this))
                .compose(RxUtils.INSTANCE.applyCompletableMainTransformer());
    }
}
