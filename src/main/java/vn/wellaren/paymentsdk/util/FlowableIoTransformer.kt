/*
 * Subscribes a Flowable on the io scheduler and hands its items, errors and completion to the
 * Android main thread.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class FlowableIoTransformer<T> : FlowableTransformer<T, T> {

    override fun apply(upstream: Flowable<T>): Flowable<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Typed as Any because apply never reads items; RxUtils casts this single shared object to
         * whatever T the caller needs.
         */
        val instance = FlowableIoTransformer<Any>()
    }
}
