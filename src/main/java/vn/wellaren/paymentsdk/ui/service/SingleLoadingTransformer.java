/*
 * Raw-typed transformer that keeps a progress dialog on screen while a Single runs.
 */
package vn.wellaren.paymentsdk.ui.service;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import vn.wellaren.paymentsdk.util.RxUtils;

class SingleLoadingTransformer implements SingleTransformer {

    final ProgressService service;

    SingleLoadingTransformer(ProgressService service) {
        this.service = service;
    }

    @Override
    public SingleSource apply(Single upstream) {
        // Single.using opens the dialog at subscription, builds the cancellable wrapper, and
        // dismisses the dialog when the Single ends. The result then passes through RxUtils'
        // single transformer.
        return Single.using(new ShowSingleDialogCallable(this),
                new ProgressSingleFunction(this, upstream),
                new SingleDialogDismissConsumer(this))
                .compose(RxUtils.INSTANCE.applySingleMainTransformer());
    }
}
