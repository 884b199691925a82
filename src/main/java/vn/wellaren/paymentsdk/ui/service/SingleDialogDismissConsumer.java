/*
 * Disposer for Single.using that dismisses the progress dialog once the wrapped Single succeeds,
 * fails or is disposed.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import io.reactivex.functions.Consumer;

class SingleDialogDismissConsumer implements Consumer<ProgressDialog> {

    final SingleLoadingTransformer transformer;

    SingleDialogDismissConsumer(SingleLoadingTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(ProgressDialog progressDialog) {
        progressDialog.dismiss();
    }
}
