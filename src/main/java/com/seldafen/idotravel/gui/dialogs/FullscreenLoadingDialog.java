/*
 * Shows a frameless full-screen dialog with a rotating loading image. A flag on each instance is
 * set in show and cleared in onDismiss, so repeated show calls on the same instance do nothing
 * while it is up. showDialog creates a new instance on each call.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.seldafen.idotravel.R;

public class FullscreenLoadingDialog extends DialogFragment {

    public static final String TAG = "FullscreenLoadingDialog";

    /**
     * The flag is set only after super.show returns, so a show call that throws leaves it false.
     */
    private boolean mIsShown = false;

    public static FullscreenLoadingDialog showDialog(FragmentManager fragmentManager) {
        FullscreenLoadingDialog dialog = new FullscreenLoadingDialog();
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the default frame and background only for this dialog
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_loading, container, false);
        final ImageView ivLoading = (ImageView) rootView.findViewById(R.id.iv_loading);
        Animation rotateLoading = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        ivLoading.startAnimation(rotateLoading);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (mIsShown) return;
        super.show(manager, tag);
        mIsShown = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is cleared so the same instance can be shown again once it has been dismissed.
        mIsShown = false;
        super.onDismiss(dialog);
    }

    /**
     * Returns true when show has been called on this instance with no dismiss since.
     */
    public boolean isShown() {
        return mIsShown;
    }

}
