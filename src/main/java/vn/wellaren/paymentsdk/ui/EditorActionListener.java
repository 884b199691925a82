package vn.wellaren.paymentsdk.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * An action listener to handle event from keyboard.
 *
 */

class EditorActionListener implements TextView.OnEditorActionListener {

    final InstallmentCardFragment fragment;

    EditorActionListener(InstallmentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action triggers the lookup. Returning false leaves the action unconsumed,
        // so the system still handles it, for example by closing the keyboard.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            fragment.fetchInstallments();
        }
        return false;
    }
}
