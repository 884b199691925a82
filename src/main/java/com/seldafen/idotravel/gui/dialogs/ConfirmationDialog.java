/*
 * Builds a yes/no confirmation dialog on BaseDialog, with a message and button labels that can be
 * set before or after the dialog is created. Each setter stores the text and also applies it to
 * the view if that view already exists. initContentView applies any stored non-empty text when the
 * views are inflated.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldafen.idotravel.R;

public class ConfirmationDialog extends BaseDialog {

    private TextView mTvMessage;

    private String mMessage;

    private String mTextNegative;

    private String mTextPositive;

    public ConfirmationDialog(Context context, OnButtonDialogClickListener listener) {
        super(context, listener);
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirmation, null);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        // initContentView sets these button fields here. onCreate then sets them again from
        // initPositiveButton and initNegativeButton, which find the same views once this content
        // is inside the root.
        mBtPositive = (Button) view.findViewById(R.id.bt_yes);
        mBtNegative = (Button) view.findViewById(R.id.bt_no);
        // set message
        if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setText(mMessage);
        }
        // set text negative button
        if (!TextUtils.isEmpty(mTextNegative)) {
            mBtNegative.setText(mTextNegative);
        }
        // set text positive button
        if (!TextUtils.isEmpty(mTextPositive)) {
            mBtPositive.setText(mTextPositive);
        }
        return view;
    }

    @Override
    protected Button initNegativeButton() {
        // This works because BaseDialog has already added this class's content to the root view
        // before it asks for the buttons.
        return (Button) getRootView().findViewById(R.id.bt_no);
    }

    @Override
    protected Button initPositiveButton() {
        return (Button) getRootView().findViewById(R.id.bt_yes);
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
        // Before onCreate the view is null, so the text is only stored and initContentView shows
        // it later.
        if (mTvMessage != null) {
            mTvMessage.setText(message);
        }
    }

    public void setTextPositiveButton(String text) {
        mTextPositive = text;
        if (mBtPositive != null) {
            mBtPositive.setText(text);
        }
    }

    public void setTextNegativeButton(String text) {
        mTextNegative = text;
        if (mBtNegative != null) {
            mBtNegative.setText(text);
        }
    }
}
