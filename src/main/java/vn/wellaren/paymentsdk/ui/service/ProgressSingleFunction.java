/*
 * Resource-to-source step of Single.using. It passes the upstream Single and the freshly shown
 * dialog to ProgressService.process, which returns the cancellable wrapper.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.app.ProgressDialog;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

class ProgressSingleFunction<T> implements Function<ProgressDialog, SingleSource<T>> {

    final SingleLoadingTransformer transformer;
    final Single<T> single;

    ProgressSingleFunction(SingleLoadingTransformer transformer, Single<T> single) {
        this.transformer = transformer;
        this.single = single;
    }

    @Override
    public SingleSource<T> apply(ProgressDialog progressDialog) {
        return transformer.service.process(single, progressDialog);
    }
}
