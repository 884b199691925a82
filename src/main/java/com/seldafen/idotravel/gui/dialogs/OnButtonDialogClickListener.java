package com.seldafen.idotravel.gui.dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Callbacks for a dialog's negative and positive buttons; each one receives the clicked view and
 * the dialog it belongs to.
 */
public interface OnButtonDialogClickListener {
    /**
     * onclick event for negative button
     *
     * @param view       {@link View}
     * @param baseDialog {@link Dialog}
     */
    public void onNegativeButtonClicked(View view, Dialog baseDialog);

    /**
     * onclick event for positive button
     *
     * @param view       {@link View}
     * @param baseDialog {@link Dialog}
     */
    public void onPositiveButtonClicked(View view, Dialog baseDialog);

}
