/*
 * Subscribes a Single on the io scheduler and delivers its one value or error on the Android main
 * thread.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class SingleIoTransformer<T> : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): Single<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Typed as Any and cast by RxUtils, since apply only changes threads.
         */
        val instance = SingleIoTransformer<Any>()
    }
}
