/*
 * Subscribes and observes a Single on the Android main thread, so the result is posted back to the
 * main looper.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SingleMainTransformer<T> : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): Single<T> {
        return upstream.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Typed as Any and cast per call by RxUtils.
         */
        val instance = SingleMainTransformer<Any>()
    }
}
