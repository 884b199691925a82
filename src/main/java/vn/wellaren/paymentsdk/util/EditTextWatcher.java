package vn.wellaren.paymentsdk.util;

import android.text.Editable;
import android.text.TextWatcher;

import io.reactivex.ObservableEmitter;

/**
 * Emits the field's text after each change. A card number is emitted without the spaces its mask
 * inserts.
 */
class EditTextWatcher implements TextWatcher {
    final TextChangeOnSubscribe source;
    final ObservableEmitter<String> emitter;

    EditTextWatcher(TextChangeOnSubscribe source, ObservableEmitter<String> emitter) {
        this.source = source;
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
        if (!emitter.isDisposed()) {
            emitter.onNext(source.isCardNumber() ? s.toString().replace(" ", "") : s.toString());
        }
    }
}
