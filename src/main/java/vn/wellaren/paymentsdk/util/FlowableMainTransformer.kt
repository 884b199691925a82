/*
 * Subscribes a Flowable on the Android main thread and observes it there too, which requeues each
 * signal onto the main looper.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal class FlowableMainTransformer<T> : FlowableTransformer<T, T> {

    override fun apply(upstream: Flowable<T>): Flowable<T> {
        return upstream.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * A single shared object, cast to the caller's T by RxUtils, since apply only changes
         * threads.
         */
        val instance = FlowableMainTransformer<Any>()
    }
}
