/*
 * Shows a payment URL in a WebView inside a full-screen translucent dialog. An optional listener
 * is told onClose(true) when the user leaves through either the action bar back icon or the system
 * back key, and both paths then dismiss the dialog.
 */
package com.seldafen.idotravel.gui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.components.ActionBarLayout;

public class PaymentWebViewFragment extends DialogFragment {

    public static final String TAG = "PaymentWebViewFragment";

    /**
     * The URL and context go into static fields shared by all instances, so a later call replaces
     * the URL any instance loads on view creation. The listener is skipped when null, as it is after
     * the framework recreates the fragment.
     */
    public static PaymentWebViewFragment showPaymentWebView(Context context, String urlPayment, OnWebViewCloseListener onWebViewCloseListener) {
        PaymentWebViewFragment paymentWebViewFragment = new PaymentWebViewFragment();
        paymentWebViewFragment.mOnWebViewCloseListener = onWebViewCloseListener;
        mUrlPayment = urlPayment;
        mContext = context != null ? context.getApplicationContext() : null;
        return paymentWebViewFragment;
    }
    /**
     * Static, so one value is shared by every instance and read in onCreateView.
     */
    private static String mUrlPayment;
    private static Context mContext;
    /**
     * Per instance and set only by the factory, so it is null on an instance the framework creates
     * itself.
     */
    private OnWebViewCloseListener mOnWebViewCloseListener;
    private ActionBarLayout actionBarLayout;
    private WebView webView;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public PaymentWebViewFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with a translucent full-screen theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_payment, container, false);
        webView = (WebView) view.findViewById(R.id.wb_payment);
        actionBarLayout = (ActionBarLayout) view.findViewById(R.id.action_bar);
        // A null or empty URL leaves the WebView blank.
        if(mUrlPayment != null && mUrlPayment.length() > 0){
            // With a WebViewClient set, links open inside this WebView instead of being handed to
            // an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings();
            webView.loadUrl(mUrlPayment);
        }

        actionBarLayout.setOnActionBarClickListener(new ActionBarLayout.OnActionBarClickListener() {
            @Override
            public void onBackIconClicked() {
                if (mOnWebViewCloseListener != null) mOnWebViewCloseListener.onClose(true);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog subclass makes the system back key report a close the same way the back icon
        // does.
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                if (mOnWebViewCloseListener != null) mOnWebViewCloseListener.onClose(true);
                dismiss();
                super.onBackPressed();
            }
        };
    }

    /**
     * Both close paths in this class pass true.
     */
    public interface OnWebViewCloseListener {
        void onClose(boolean status);
    }
}
