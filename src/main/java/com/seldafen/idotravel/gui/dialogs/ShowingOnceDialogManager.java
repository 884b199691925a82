/*
 * Keeps at most one visible dialog per DialogType across the app. show ignores a new dialog while
 * one of the same type is still showing, and dismiss closes and forgets it. Entries are weak
 * references, so a dialog that has been garbage-collected counts as absent and no longer blocks a
 * new one.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShowingOnceDialogManager {

    public enum DialogType {
        NO_NETWORK_CONNECTION, API_ERROR, NO_LOCATION_SERVICE
    }

    private Map<DialogType, WeakReference<Dialog>> mDialogMap = new HashMap<>();

    private static ShowingOnceDialogManager sInstance = null;

    /**
     * The single instance is created on first call and reused afterwards.
     */
    public static ShowingOnceDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShowingOnceDialogManager();
        }
        return sInstance;
    }

    public synchronized void show(Dialog dialog, DialogType dialogType) {
        // When a dialog of this type is already showing, the passed dialog is never shown or
        // stored.
        if (checkExistenceAndShowing(dialogType)) {
            return;
        }

        dialog.show();
        // The entry is stored only after show(), replacing any stale reference for the same type.
        mDialogMap.put(dialogType, new WeakReference<>(dialog));
    }

    public synchronized void dismiss(DialogType dialogType) {
        WeakReference<Dialog> existedDialog = mDialogMap.get(dialogType);
        if (existedDialog != null) {
            Dialog dialog = existedDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The entry is removed even when the dialog was already collected or hidden, so the next
        // show for this type always goes through.
        mDialogMap.remove(dialogType);
    }

    private boolean checkExistenceAndShowing(DialogType dialogType) {
        WeakReference<Dialog> existedDialog = mDialogMap.get(dialogType);
        if (existedDialog != null) {
            Dialog dialog = existedDialog.get();
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

}
