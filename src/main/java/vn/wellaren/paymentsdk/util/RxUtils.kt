/*
 * Offers one entry point for the shared thread-switching transformers and for turning EditText
 * edits into Observables of strings. Io transformers subscribe on the io scheduler; Main
 * transformers subscribe on the main thread. Both deliver on the main thread. The generic getters
 * cast one shared Any-typed instance to the caller's T. @Keep stops code shrinking from removing
 * or renaming the object.
 */
package vn.wellaren.paymentsdk.util

import android.support.annotation.Keep
import android.widget.EditText
import io.reactivex.CompletableTransformer
import io.reactivex.FlowableTransformer
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer

@Keep
object RxUtils {

    fun applyCompletableIoTransformer(): CompletableTransformer {
        return CompletableIoTransformer.instance
    }

    fun applyCompletableMainTransformer(): CompletableTransformer {
        return CompletableMainTransformer.instance
    }

    fun <T> applyFlowableIoTransformer(): FlowableTransformer<T, T> {
        // Unchecked cast: one object serves every T because the transformer never touches the
        // items, only their threads.
        return FlowableIoTransformer.instance as FlowableTransformer<T, T>
    }

    fun <T> applyFlowableMainTransformer(): FlowableTransformer<T, T> {
        return FlowableMainTransformer.instance as FlowableTransformer<T, T>
    }

    fun <T> applyMaybeIoTransformer(): MaybeTransformer<T, T> {
        return MaybeIoTransformer.instance as MaybeTransformer<T, T>
    }

    fun <T> applyMaybeMainTransformer(): MaybeTransformer<T, T> {
        return MaybeMainTransformer.instance as MaybeTransformer<T, T>
    }

    fun <T> applyObservableIoTransformer(): ObservableTransformer<T, T> {
        return ObservableIoTransformer.instance as ObservableTransformer<T, T>
    }

    fun <T> applyObservableMainTransformer(): ObservableTransformer<T, T> {
        return ObservableMainTransformer.instance as ObservableTransformer<T, T>
    }

    fun <T> applySingleIoTransformer(): SingleTransformer<T, T> {
        return SingleIoTransformer.instance as SingleTransformer<T, T>
    }

    fun <T> applySingleMainTransformer(): SingleTransformer<T, T> {
        return SingleMainTransformer.instance as SingleTransformer<T, T>
    }

    /**
     * Each subscription to the returned Observable adds its own watcher to editText, and disposing
     * it removes that watcher.
     */
    fun observeTextChanges(editText: EditText, isCardNumber: Boolean): Observable<String> {
        return Observable.create(
            TextChangeOnSubscribe(
                isCardNumber,
                editText
            )
        )
    }

    fun observeTextChanges(vararg editTexts: EditText): Observable<String> {
        // Merges the text of all fields into one stream, passing isCardNumber false for each. An
        // emission does not say which field it came from. With no fields the stream completes at
        // once without emitting.
        return Observable.fromArray(*editTexts)
            .flatMap(TextChangesMapper.instance)
    }
}
