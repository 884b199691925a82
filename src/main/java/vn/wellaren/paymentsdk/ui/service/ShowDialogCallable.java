/*
 * Resource supplier for Completable.using; each subscription opens a new loading dialog through
 * ProgressService.show.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import java.util.concurrent.Callable;

class ShowDialogCallable implements Callable<ProgressDialog> {

    final CompletableLoadingTransformer transformer;

    ShowDialogCallable(CompletableLoadingTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public ProgressDialog call() {
        return transformer.service.show();
    }
}
