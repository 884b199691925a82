/*
 * Resource-to-source step of Completable.using. It hands the upstream Completable and the dialog
 * just shown to ProgressService.process, which builds the cancellable wrapper.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

class ProgressCompletableFunction implements Function<ProgressDialog, CompletableSource> {

    final CompletableLoadingTransformer transformer;
    final Completable completable;

    ProgressCompletableFunction(CompletableLoadingTransformer transformer, Completable completable) {
        this.transformer = transformer;
        this.completable = completable;
    }

    @Override
    public CompletableSource apply(ProgressDialog progressDialog) {
        return transformer.service.process(completable, progressDialog);
    }
}
