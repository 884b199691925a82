package vn.wellaren.paymentsdk.util;

import android.text.Editable;

import io.reactivex.ObservableEmitter;
import vn.wellaren.paymentsdk.ui.widget.SimpleTextChangedListener;

/**
 * Emits the text of {@link TextChangeOnSubscribe}'s field after each change; a card number is
 * emitted without its grouping spaces.
 */
class EditTextWatcher extends SimpleTextChangedListener {
    private final TextChangeOnSubscribe onSubscribe;
    private final ObservableEmitter<String> emitter;

    EditTextWatcher(TextChangeOnSubscribe onSubscribe, ObservableEmitter<String> emitter) {
        this.onSubscribe = onSubscribe;
        this.emitter = emitter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (emitter.isDisposed()) {
            return;
        }
        String text = s.toString();
        emitter.onNext(onSubscribe.isCardNumber() ? text.replace(" ", "") : text);
    }
}
