/*
 * Disposer for Completable.using that dismisses the progress dialog once the wrapped Completable
 * terminates or is disposed.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import io.reactivex.functions.Consumer;

class DialogDismissConsumer implements Consumer<ProgressDialog> {

    final CompletableLoadingTransformer transformer;

    DialogDismissConsumer(CompletableLoadingTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(ProgressDialog progressDialog) {
        progressDialog.dismiss();
    }
}
