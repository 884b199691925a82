/*
 * Re-checks the OK button of BaseFragment's input dialog after each edit, so typing or deleting
 * keeps the button in step with the field.
 */
package vn.wellaren.paymentsdk.ui.base;

import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;

import vn.wellaren.paymentsdk.ui.widget.SimpleTextChangedListener;

/**
 * Enables the input dialog's OK button only while the field holds non-blank text.
 */
class InputTextWatcher extends SimpleTextChangedListener {

    final BaseFragment fragment;
    final AlertDialog dialog;

    InputTextWatcher(BaseFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes a field holding only spaces count as empty, so "  " disables OK while "
        // 12" enables it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
