/*
 * Asks for confirmation before a tweet, showing an optional message above a text input. The yes
 * and no buttons, found from the root view, serve as BaseDialog's positive and negative buttons,
 * and the listener is passed on to BaseDialog. getText reads what the user typed.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.CustomInputBox;

public class ShareTwitterDialog extends BaseDialog {

    private String mMessage;
    private CustomInputBox ed_text;
    private TextView mTvMessage;

    public ShareTwitterDialog(Context context, OnButtonDialogClickListener listener) {
        super(context, listener);

    }

    @Override
    protected View initContentView() {
        View twitterView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_twitter, null);
        mTvMessage = (TextView) twitterView.findViewById(R.id.tv_message);
        ed_text = (CustomInputBox) twitterView.findViewById(R.id.ed_text);
        // The message is copied only here, so setMessage must be called before initContentView
        // runs for the message to appear. An empty or null message leaves the layout's own text.
        if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setText(mMessage);
        }
        return twitterView;
    }

    @Override
    protected Button initNegativeButton() {
        // Both buttons are looked up from getRootView rather than from the inflated content view.
        return (Button) getRootView().findViewById(R.id.bt_no);
    }

    @Override
    protected Button initPositiveButton() {
        return (Button) getRootView().findViewById(R.id.bt_yes);
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    /**
     * ed_text is assigned in initContentView, so calling this earlier throws NullPointerException.
     */
    public String getText() {
        return ed_text.getText();
    }
}
