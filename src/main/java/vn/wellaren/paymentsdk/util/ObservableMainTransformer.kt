/*
 * Subscribes and observes an Observable on the Android main thread, so every signal is reposted
 * onto the main looper.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal class ObservableMainTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): Observable<T> {
        return upstream.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        /**
         * Typed as Any and shared; RxUtils casts it to the caller's T because apply only changes
         * threads.
         */
        val instance = ObservableMainTransformer<Any>()
    }
}
