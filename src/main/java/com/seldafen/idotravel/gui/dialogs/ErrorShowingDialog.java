/*
 * Shows a full-screen status dialog: a message over a coloured polygon header, either red with an
 * error icon or green with a success icon. Static factory methods build and show it. The look
 * comes from a static flag that each factory sets before showing, so all instances share it and
 * the latest factory call decides it. Tapping the close image dismisses the dialog and reports the
 * flag to an optional OnCloseListener.
 */
package com.seldafen.idotravel.gui.dialogs;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.PolygonWithColorView;
import com.seldafen.idotravel.tools.ViewUtils;

public class ErrorShowingDialog extends DialogFragment {

    public static final String TAG = "ErrorShowingDialog";

    /**
     * Because the flag is static, it is not tied to an instance. onCreateView and the close
     * handler read whatever value the most recent factory call left.
     */
    private static boolean mIsSuccess;

    private ImageView ivStatus;

    private String mErrorMsg;

    private OnCloseListener mOnCloseListener;

    public static ErrorShowingDialog showDialog(FragmentManager fragmentManager, String msg) {
        mIsSuccess = false;
        ErrorShowingDialog dialog = new ErrorShowingDialog();
        // With a null or empty message the dialog is returned but never shown.
        if (!TextUtils.isEmpty(msg)) {
            dialog.setErrorMsg(msg);
            dialog.show(fragmentManager, TAG);
        }
        return dialog;
    }

    public static ErrorShowingDialog showDialog(FragmentManager fragmentManager, String msg, OnCloseListener listener) {
        mIsSuccess = false;
        ErrorShowingDialog dialog = new ErrorShowingDialog();
        dialog.mOnCloseListener = listener;
        if (!TextUtils.isEmpty(msg)) {
            dialog.setErrorMsg(msg);
            dialog.show(fragmentManager, TAG);
        }
        return dialog;
    }

    public static ErrorShowingDialog showSuccessDialog(FragmentManager fragmentManager, String msg) {
        mIsSuccess = true;
        ErrorShowingDialog dialog = new ErrorShowingDialog();
        // Unlike the error factories, the success factories show the dialog even when the message
        // is empty; the text view then keeps its layout text.
        dialog.setErrorMsg(msg);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    public static ErrorShowingDialog showSuccessDialog(FragmentManager fragmentManager, String msg, OnCloseListener listener) {
        mIsSuccess = true;
        ErrorShowingDialog dialog = new ErrorShowingDialog();
        dialog.mOnCloseListener = listener;
        dialog.setErrorMsg(msg);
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
        View rootView = inflater.inflate(R.layout.dialog_fragment_error, container, false);
        ivStatus = (ImageView) rootView.findViewById(R.id.ivStatus);
        PolygonWithColorView bgPolygon = (PolygonWithColorView) rootView.findViewById(R.id.view_polygon);

        if(!mIsSuccess){
            bgPolygon.setColor(Color.RED);
            ivStatus.setImageResource(R.drawable.ic_error);
        } else {
            bgPolygon.setColor(Color.parseColor("#68A236"));
            ivStatus.setImageResource(R.drawable.ic_success);
        }
        Point screenSize = ViewUtils.getScreenSize(getActivity());
        // The corners go clockwise from the top left, and the right edge reaches lower than the
        // left. On a 1080x1920 screen they are (0,0), (1080,0), (1080,672) and (0,422.4), which
        // gives a slanted lower edge.
        PointF[] mPoints = new PointF[4];
        mPoints[0] = new PointF(0, 0);
        mPoints[1] = new PointF(screenSize.x, 0);
        mPoints[2] = new PointF(screenSize.x, screenSize.y*0.35f);
        mPoints[3] = new PointF(0, screenSize.y*0.22f);
        bgPolygon.setPointArray(mPoints);
        final TextView tvErrorMessage = (TextView) rootView.findViewById(R.id.tv_error_message);
        if (!TextUtils.isEmpty(mErrorMsg)) {
            tvErrorMessage.setText(mErrorMsg);
        }
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the listener is told whether this was the
                // success variant. Dismissing while allowing state loss means closing also works
                // after the host has saved its state.
                dismissAllowingStateLoss();
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose(mIsSuccess);
                }
            }
        });
        return rootView;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public interface OnCloseListener{
        void onClose(boolean isSuccess);
    }

}
