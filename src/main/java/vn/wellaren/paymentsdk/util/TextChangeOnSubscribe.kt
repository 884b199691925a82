/*
 * Turns edits of one EditText into an Observable of strings. Each subscription attaches a fresh
 * EditTextWatcher built from this object and the emitter, so isCardNumber reaches the watcher
 * through this.
 */
package vn.wellaren.paymentsdk.util

import android.widget.EditText
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables

internal class TextChangeOnSubscribe(val isCardNumber: Boolean, val editText: EditText) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        val watcher = EditTextWatcher(this, emitter)
        editText.addTextChangedListener(watcher)
        // the watcher is detached again when the subscription is disposed
        emitter.setDisposable(Disposables.fromAction(RemoveTextWatcher(this, watcher)))
    }
}
