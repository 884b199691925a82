package vn.wellaren.paymentsdk.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class InternationalEditorActionListener implements TextView.OnEditorActionListener {
    final InternationalCardFragment fragment;

    InternationalEditorActionListener(InternationalCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case 6: // IME_ACTION_DONE
                this.fragment.submitCardPayment();
                break;
        }
        // Returning false leaves the action unconsumed, so the system's default handling, such as
        // closing the keyboard, still runs.
        return false;
    }
}
