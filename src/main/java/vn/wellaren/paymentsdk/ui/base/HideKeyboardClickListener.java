/*
 * Handles the Close button of BaseFragment's input dialog: it dismisses the dialog, then hides the
 * soft keyboard.
 */
package vn.wellaren.paymentsdk.ui.base;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final BaseFragment fragment;

    HideKeyboardClickListener(BaseFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The activity is read at click time, so the fragment must still be attached. The clicked
        // button's window token names the window to hide the keyboard from.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
