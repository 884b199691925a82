/*
 * Runs a Maybe's subscription on the io scheduler and delivers its value, completion or error on
 * the Android main thread.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class MaybeIoTransformer<T> : MaybeTransformer<T, T> {

    override fun apply(upstream: Maybe<T>): Maybe<T> {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Typed as Any and cast by RxUtils, since apply only changes threads.
         */
        val instance = MaybeIoTransformer<Any>()
    }
}
