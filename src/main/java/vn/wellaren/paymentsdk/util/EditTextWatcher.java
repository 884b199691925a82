package vn.wellaren.paymentsdk.util;

import android.text.Editable;
import android.text.TextWatcher;

import io.reactivex.ObservableEmitter;

/**
 * Emits the text of {@link TextChangeOnSubscribe}'s field after each change; a card number is
 * emitted without its grouping spaces.
 */
class EditTextWatcher implements TextWatcher {
    private final TextChangeOnSubscribe onSubscribe;
    private final ObservableEmitter<String> emitter;

    EditTextWatcher(TextChangeOnSubscribe onSubscribe, ObservableEmitter<String> emitter) {
        this.onSubscribe = onSubscribe;
        this.emitter = emitter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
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
