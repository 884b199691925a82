/*
 * Resource supplier for Single.using; each subscription opens a new loading dialog through
 * ProgressService.show.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import java.util.concurrent.Callable;

class ShowSingleDialogCallable implements Callable<ProgressDialog> {

    final SingleLoadingTransformer transformer;

    ShowSingleDialogCallable(SingleLoadingTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public ProgressDialog call() {
        return transformer.service.show();
    }
}
