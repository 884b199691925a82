/*
 * Handles the OK button of BaseFragment's input dialog: it dismisses the dialog, then passes the
 * trimmed text to the listener.
 */
package vn.wellaren.paymentsdk.ui.base;

import android.support.v7.app.AlertDialog;
import android.view.View;

import vn.wellaren.paymentsdk.ui.widget.ClearableEditText;
import vn.wellaren.paymentsdk.ui.widget.OnValueReceivedListener;

class ConfirmInputClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final ClearableEditText input;
    final OnValueReceivedListener listener;
    final BaseFragment fragment;

    ConfirmInputClickListener(BaseFragment fragment, AlertDialog dialog,
                              OnValueReceivedListener listener, ClearableEditText input) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.listener = listener;
        this.input = input;
    }

    /**
     * Input " 1234 " arrives as "1234". The listener must be non-null, because it is called after
     * the dialog is already dismissed.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // Hand the trimmed input back to the caller
        String inputText = input.getText().toString().trim();
        listener.onValueReceived(inputText);
    }
}
