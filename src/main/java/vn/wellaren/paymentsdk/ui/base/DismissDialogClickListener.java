/*
 * Positive-button listener for BaseActivity.showAlert that dismisses the dialog it belongs to.
 */
package vn.wellaren.paymentsdk.ui.base;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    DismissDialogClickListener(BaseActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
