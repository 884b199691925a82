package vn.wellaren.paymentsdk.util;

import io.reactivex.functions.Action;

/**
 * Detaches the watcher from the field when the subscription is disposed.
 */
class RemoveTextWatcher implements Action {
    final TextChangeOnSubscribe source;
    final EditTextWatcher watcher;

    RemoveTextWatcher(TextChangeOnSubscribe source, EditTextWatcher watcher) {
        this.source = source;
        this.watcher = watcher;
    }

    @Override
    public void run() {
        source.getEditText().removeTextChangedListener(watcher);
    }
}
