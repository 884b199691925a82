/*
 * Subscribes an Observable on the io scheduler and hands its items, errors and completion to the
 * Android main thread.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class ObservableIoTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): Observable<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Typed as Any because apply never reads items, so RxUtils can cast this one shared object
         * to any T.
         */
        val instance = ObservableIoTransformer<Any>()
    }
}
