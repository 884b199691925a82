/*
 * Keeps both subscription and delivery of a Completable on the Android main thread.
 */
package vn.wellaren.paymentsdk.util

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

internal class CompletableMainTransformer : CompletableTransformer {

    override fun apply(upstream: Completable): Completable {
        // observeOn posts the result to the main looper even when it is already there, so delivery
        // arrives on a later loop turn.
        return upstream.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        val instance = CompletableMainTransformer()
    }
}
