/*
 * Provides an untitled dialog with a transparent window background. Its frame comes from the
 * dialog_base layout, and a subclass supplies the body and the two buttons. During onCreate the
 * subclass content is placed inside the frame before the buttons are requested, so subclasses can
 * look the buttons up through getRootView. A click on either button is passed to the current
 * OnButtonDialogClickListener together with this dialog.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.seldafen.idotravel.R;

public abstract class BaseDialog extends Dialog {

    /**
     * The listener is read at click time, not when the click handlers are attached, so a listener
     * set after onCreate still receives clicks. When it is null, clicks are ignored.
     */
    protected OnButtonDialogClickListener mButtonClickListener;

    private ViewGroup mRootView;

    protected ViewGroup mContentView;

    protected Button mBtPositive;

    protected Button mBtNegative;

    public BaseDialog(Context context, OnButtonDialogClickListener listener) {
        super(context);
        mButtonClickListener = listener;
        init();
    }

    private BaseDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Window features must be requested before setContentView runs in onCreate, so this is
        // done from the constructors. The transparent background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated and kept in the field first. initNegativeButton and
        // initPositiveButton can then search it once the subclass content has been added.
        mRootView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_base,
                                                            null);
        mContentView = (ViewGroup) mRootView.findViewById(R.id.lnlayout_content);
        mContentView.addView(initContentView());
        setContentView(mRootView);

        mBtNegative = initNegativeButton();
        mBtPositive = initPositiveButton();

        // A subclass may return null for either button, and that button then gets no click
        // handler.
        if (null != mBtNegative) {
            mBtNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mButtonClickListener) {
                        mButtonClickListener.onNegativeButtonClicked(view, BaseDialog.this);
                    }
                }
            });
        }
        if (null != mBtPositive) {
            mBtPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mButtonClickListener) {
                        mButtonClickListener.onPositiveButtonClicked(view, BaseDialog.this);
                    }
                }
            });
        }
    }

    protected abstract View initContentView();

    protected abstract Button initNegativeButton();

    protected abstract Button initPositiveButton();

    public void setOnButtonDialogClickListener(OnButtonDialogClickListener mButtonClickListener) {
        this.mButtonClickListener = mButtonClickListener;
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * This only replaces the field; the window keeps showing the view that was passed to
     * setContentView.
     */
    public void setRootView(ViewGroup mRootView) {
        this.mRootView = mRootView;
    }

}
