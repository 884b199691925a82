/*
 * Subscribes and observes a Maybe on the Android main thread, so every signal is posted back to
 * the main looper.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal class MaybeMainTransformer<T> : MaybeTransformer<T, T> {

    override fun apply(upstream: Maybe<T>): Maybe<T> {
        return upstream.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * A shared object, cast to the caller's T in RxUtils.
         */
        val instance = MaybeMainTransformer<Any>()
    }
}
