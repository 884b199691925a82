package vn.wellaren.paymentsdk.util;

import io.reactivex.functions.Action;

/** Detaches an {@link EditTextWatcher} from its field when the subscription is disposed. */
class RemoveTextWatcher implements Action {
    private final TextChangeOnSubscribe onSubscribe;
    private final EditTextWatcher watcher;

    RemoveTextWatcher(TextChangeOnSubscribe onSubscribe, EditTextWatcher watcher) {
        this.onSubscribe = onSubscribe;
        this.watcher = watcher;
    }

    @Override
    public void run() {
        onSubscribe.getEditText().removeTextChangedListener(watcher);
    }
}
