/*
 * Runs a Completable's subscription work on the RxJava io scheduler and delivers completion or
 * error on the Android main thread.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class CompletableIoTransformer : CompletableTransformer {

    override fun apply(upstream: Completable): Completable {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Holds no state, so RxUtils hands out this one shared object instead of allocating a new
         * one per call.
         */
        val instance = CompletableIoTransformer()
    }
}
