/*
 * Error fallback for the network fetch that turns any failure, including a null decode, into an
 * Observable that completes without emitting a bitmap.
 */
package vn.wellaren.paymentsdk.ui.service;

import android.graphics.Bitmap;

import io.reactivex.Completable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class ErrorToEmptyFunction implements Function<Throwable, ObservableSource<? extends Bitmap>> {

    final NetworkFetchCallable parent;

    ErrorToEmptyFunction(NetworkFetchCallable parent) {
        this.parent = parent;
    }

    @Override
    public ObservableSource<? extends Bitmap> apply(Throwable throwable) {
        return Completable.complete().toObservable();
    }
}
